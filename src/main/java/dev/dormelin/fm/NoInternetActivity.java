/*
 * Offers close and refresh buttons when there is no connection, and one shared listener tells them
 * apart by view id.
 */
package dev.dormelin.fm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class NoInternetActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_no_internet);

		findViewById(R.id.btn_close).setOnClickListener(m_onClickListener);
		findViewById(R.id.btn_refresh).setOnClickListener(m_onClickListener);
	}

	private View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int buttonID = v.getId();

			if (buttonID == R.id.btn_refresh) {
				// Refresh finishes this screen and starts SplashActivity, which runs the
				// connection check again; close only finishes.
				finish();
				Intent splashActivityIntent = new Intent(NoInternetActivity.this, SplashActivity.class);
				startActivity(splashActivityIntent);
			} else if (buttonID == R.id.btn_close) {
				finish();
			}
		}
	};
}
