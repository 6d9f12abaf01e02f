/*
 * Turns a JSON array of station objects into a list of string maps keyed by the KEY_ constants,
 * one map per station, each marked as not favorite with "0". Results accumulate in one list field,
 * so a second parseData call on the same instance appends to the stations already held.
 */
package dev.dormelin.fm;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RadioStations {

	public static final String KEY_FAVORITE = "favorite";
	public static final String KEY_ID = "id";
	public static final String KEY_STREAM = "stream_url";
	public static final String KEY_STREAM_MOBILE = "mobile_stream_url";
	public static final String KEY_LOGO = "thumb_url";
	public static final String KEY_STATION_NAME = "title";
	public static final String KEY_DURATION = "duration";
	public static final String KEY_SONG = "song";
	public static final String KEY_SLOGAN = "slogan";
	public static final String KEY_LINKNAME = "linkname";
	private static final String TAG = "RadioStations";
	private ArrayList<HashMap<String, String>> m_stationList;

	public RadioStations() {
		m_stationList = new ArrayList<HashMap<String, String>>();
	}

	public ArrayList<HashMap<String, String>> parseData(String radioStations) {

		JSONArray jsonRadios = null;

		try {
			jsonRadios = new JSONArray(radioStations);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		// unparsable input yields no stations
		if (jsonRadios == null) {
			return m_stationList;
		}

		// An entry that is not an object, or lacks any field read below, throws JSONException and
		// is skipped after a log line, and later entries still parse. For example, three objects
		// where the second lacks stream_android yield two maps.
		for (int i = 0; i < jsonRadios.length(); i++) {
			JSONObject jsonRadio;
			try {
				jsonRadio = jsonRadios.getJSONObject(i);

				// This log line also reads id as an int, so an entry whose id cannot be read as a
				// number is skipped here, before any map is built.
				Log.i(TAG,
						"id: " + jsonRadio.getInt("id") + ", name: " + jsonRadio.getString("name") + ", slogan: " + jsonRadio.getString("slogan") + ", logo: " + jsonRadio.getString("logo") + ", stream: " + jsonRadio.getString("stream"));

				HashMap<String, String> map = new HashMap<String, String>();

				map.put(KEY_ID, jsonRadio.getString(KEY_ID));
				map.put(KEY_STATION_NAME, jsonRadio.getString("name"));
				map.put(KEY_SLOGAN, jsonRadio.getString("slogan"));
				map.put(KEY_LOGO, jsonRadio.getString("logo"));
				map.put(KEY_STREAM, jsonRadio.getString("stream"));
				map.put(KEY_STREAM_MOBILE, jsonRadio.getString("stream_android"));
				map.put(KEY_LINKNAME, jsonRadio.getString("linkname"));
				map.put(KEY_FAVORITE, "0");

				m_stationList.add(map);
			} catch (JSONException e) {
				Log.e(TAG, "Parse ERROR");
			}
		}

		return m_stationList;
	}
}
