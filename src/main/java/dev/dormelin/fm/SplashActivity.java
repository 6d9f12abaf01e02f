/*
 * Shows a splash screen, then routes by network state. With no connection a dialog offers retry or
 * quit; on a mobile connection a data warning appears unless disabled in preferences; otherwise
 * MainActivity starts. Preferences are reread in every onResume, and the optional delay is posted
 * to a handler that onPause clears, so only a visible splash moves on. Each dialog choice and
 * startMain finish this activity.
 */
package dev.dormelin.fm;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import dev.dormelin.fm.utils.Connection;

public class SplashActivity extends Activity {

	/**
	 * Splash delay in milliseconds, used only when the splash preference is on.
	 */
	private static final int SPLASH_DISPLAY_LENGTH = 2000;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
	}

	private boolean m_isSplashEnabled;
	private boolean m_isWarningEnabled;
	private final Handler m_splashHandler = new Handler();

	/** Called when the activity is about to become visible. */
	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Both preferences default to true, so a fresh install shows the splash and the
		// mobile-data warning.
		m_isSplashEnabled = prefs.getBoolean("isSplashEnabled", true);
		m_isWarningEnabled = prefs.getBoolean("isWarningEnabled", true);

		if (m_isSplashEnabled) {
			m_splashHandler.postDelayed(new Runnable() {
				public void run() {
					runMain();
				}
			}, SPLASH_DISPLAY_LENGTH);
		} else {
			runMain();
		}
	}

	/** Drops a pending splash delay, so leaving the screen never starts the main screen; onResume posts it again. */
	@Override
	protected void onPause() {
		super.onPause();
		m_splashHandler.removeCallbacksAndMessages(null);
	}

	public void runMain() {

		// Statuses other than CON_NO_CONNECTION and CON_MOBILE_CONNECTION go straight to MainActivity.
		int connectionStatus = Connection.haveNetworkConnection(getApplicationContext());

		if (connectionStatus == Connection.CON_NO_CONNECTION) {
			// A finishing activity gets no dialog, and runMain then does nothing further.
			if (!isFinishing()) {
				new AlertDialog.Builder(SplashActivity.this).setTitle(getResources().getString(R.string.no_internet_title))
						.setMessage(getResources().getString(R.string.no_internet_info)).setIconAttribute(android.R.attr.alertDialogIcon)
						.setPositiveButton(getResources().getString(R.string.no_internet_btn_refresh), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Restarts this splash with its own launching intent, so the check
								// runs again from the start, including the splash delay if
								// enabled.
								Intent intent = SplashActivity.this.getIntent();
								finish();
								startActivity(intent);
							}
						}).setNegativeButton(getResources().getString(R.string.no_internet_btn_close), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						}).show();
			}
		} else if (connectionStatus == Connection.CON_MOBILE_CONNECTION && m_isWarningEnabled) {
			if (!isFinishing()) {
				// Mobile data with the warning disabled falls to the final branch and starts
				// MainActivity directly. This dialog has no negative button; cancelling it
				// finishes the activity.
				new AlertDialog.Builder(SplashActivity.this).setTitle(getResources().getString(R.string.warning_title))
						.setMessage(getResources().getString(R.string.warning_text)).setIconAttribute(android.R.attr.alertDialogIcon)
						.setPositiveButton(getResources().getString(R.string.warning_btn_continue), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								finish();
								startMain();

							}
						}).setOnCancelListener(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						}).show();
			}
		} else {
			startMain();
		}
	}

	void startMain() {
		// finish is called first, so SplashActivity leaves the back stack and pressing back in
		// MainActivity does not return here.
		finish();

		Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);

		startActivity(mainIntent);
	}

	@Override
	public void onBackPressed() {
		// back is ignored on the splash screen
	}
}
