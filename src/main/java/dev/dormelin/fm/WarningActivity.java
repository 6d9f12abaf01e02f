/*
 * Shows a warning screen whose OK button replaces it with MainActivity, finishing itself first so
 * pressing back does not return to the warning.
 */
package dev.dormelin.fm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class WarningActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_warning);
		Button ok_button = findViewById(R.id.ok_button);

		ok_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
				Intent activityMain = new Intent(WarningActivity.this, MainActivity.class);
				startActivity(activityMain);
			}
		});
	}

}
