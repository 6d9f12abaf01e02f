/*
 * Keeps the user's favorite station ids in a list held in memory and mirrored to a private app
 * file, one integer per line. The constructor loads the file once. addToFavorites changes the list
 * and then rewrites the file, clearFavorites deletes the file, and getFavorites hands out the same
 * list object, so callers see later changes.
 */
package dev.dormelin.fm.settings;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class Settings {

	private static final String TAG = Settings.class.getSimpleName();

	private static final String FILENAME_FAVORITES = "favorites.dvb";

	private Context m_context;
	/**
	 * This initial list is replaced by the result of readFavorites in the constructor.
	 */
	private ArrayList<Integer> m_favoritesArray = new ArrayList<Integer>();
	private File m_favoritesFile;

	public Settings(Context context) {
		m_context = context;
		m_favoritesFile = new File(m_context.getFilesDir(), FILENAME_FAVORITES);
		m_favoritesArray = readFavorites();
	}

	/**
	 * An id already present is removed before being appended, so re-adding moves it to the end:
	 * [3, 7, 9] plus 7 becomes [3, 9, 7]. The whole list is written back after each call.
	 */
	public void addToFavorites(int id) {
		for (int i = 0; i < m_favoritesArray.size(); i++) {
			if (m_favoritesArray.get(i) == id) {
				Log.d(TAG, "SAME VALUE: " + id);
				m_favoritesArray.remove(i);
			}
		}
		m_favoritesArray.add(id);
		for (Integer favoriteID : m_favoritesArray) {
			Log.i(TAG, "arrayFavorites: " + favoriteID);
		}
		storeFavorites(m_favoritesArray);
	}

	/**
	 * Empties the list object in place and deletes the file without writing a new one, so the next
	 * read yields an empty list.
	 */
	public void clearFavorites() {
		if (m_favoritesFile.exists()) {
			Log.d(TAG, "fileFavorites EXISTS!");
			m_favoritesFile.delete();
		}
		m_favoritesArray.clear();
	}

	/**
	 * A missing or unreadable file gives an empty list, and lines that aren't integers are
	 * skipped, so the lines "12", "x", "4" read as [12, 4].
	 */
	private ArrayList<Integer> readFavorites() {
		ArrayList<Integer> list = new ArrayList<Integer>();
		String buffer;
		try (InputStream in = m_context.openFileInput(FILENAME_FAVORITES)) {
			if (in != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				while ((buffer = reader.readLine()) != null) {
					try {
						Log.d(TAG, "read file: "
								+ Integer.parseInt(buffer));
						list.add(Integer.parseInt(buffer));
					} catch (NumberFormatException nfe) {
						Log.d(TAG, "read file: " + "FAULT");
					}
				}
			}
		} catch (FileNotFoundException e) {
			Log.e(TAG, "File not found: " + e.toString());
		} catch (IOException e1) {
			Log.e(TAG, "Can not read file: " + e1.toString());
		}
		return list;
	}

	private void storeFavorites(ArrayList<Integer> list) {
		// The old file is removed first, so appending rewrites the whole list
		if (m_favoritesFile.exists()) {
			Log.d(TAG, "fileFavorites EXISTS!");
			m_favoritesFile.delete();
		}

		try (OutputStreamWriter stream = new OutputStreamWriter(
					m_context.openFileOutput(FILENAME_FAVORITES,
							Context.MODE_APPEND))) {
			for (int i : list) {
				stream.write(i + "\n");
			}
			stream.flush();
		} catch (IOException e) {
			Log.e(TAG, "File write failed: " + e.toString());
		}
	}

	/**
	 * Returns the field itself, not a copy.
	 */
	public ArrayList<Integer> getFavorites() {
		return m_favoritesArray;
	}
}
