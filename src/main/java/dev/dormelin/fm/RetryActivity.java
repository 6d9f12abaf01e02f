/*
 * Shows a retry screen whose button returns RESULT_OK to a caller that started it for a result.
 * Leaving any other way keeps the default canceled result.
 */
package dev.dormelin.fm;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class RetryActivity extends Activity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.retrydialog);

		// Retry button
		Button btnRetry = findViewById(R.id.btn_retry);
		btnRetry.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
	}

}
