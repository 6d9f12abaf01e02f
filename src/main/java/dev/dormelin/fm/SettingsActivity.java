package dev.dormelin.fm;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen: the check boxes of res/xml/preferences.xml, kept in the default
 * SharedPreferences where SplashActivity, MainActivity and MyAdapter read them.
 */
public class SettingsActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.preferences);
	}
}
