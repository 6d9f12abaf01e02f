/*
 * Reads and writes StreamStation rows in the radiostations table. open must be called before any
 * other method, because database stays null until then, and close releases the connection held by
 * the helper. Each row is mapped to a StreamStation by cursorToStreamStation, which reads columns
 * by position in the order of allColumns.
 */
package dev.dormelin.fm.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import dev.dormelin.fm.mediaplayer.StreamStation;

import java.util.ArrayList;
import java.util.List;

public class RadioStationsDataSource {

    // Database fields
    private SQLiteDatabase database;
    private MySQLiteHelper dbHelper;
    /**
     * This order fixes the cursor indexes 0 to 10 read in cursorToStreamStation; changing one
     * without the other puts values into the wrong fields.
     */
    private String[] allColumns = { MySQLiteHelper.COLUMN_ID,
            MySQLiteHelper.COLUMN_STATION_ID,
            MySQLiteHelper.COLUMN_LINKNAME,
            MySQLiteHelper.COLUMN_NAME,
            MySQLiteHelper.COLUMN_SLOGAN,
            MySQLiteHelper.COLUMN_LOGO,
            MySQLiteHelper.COLUMN_STREAM,
            MySQLiteHelper.COLUMN_STREAM_MOBILE,
            MySQLiteHelper.COLUMN_STREAM_ANDROID,
            MySQLiteHelper.COLUMN_FAVORITE,
            MySQLiteHelper.COLUMN_STREAM_TYPE};

    public RadioStationsDataSource(Context context) {
        dbHelper = new MySQLiteHelper(context);
    }

    public void open() throws SQLException {
        // The first call creates or upgrades the database through MySQLiteHelper and throws if it
        // cannot be opened for writing.
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        // The database field still refers to the closed connection, so open has to run again
        // before further use.
        dbHelper.close();
    }

    /**
     * Inserts the station, then reads the new row back by its generated _id so that the returned
     * object carries that id. Returns null when the read-back finds no row, which happens when
     * insert returns -1 on failure. The station's own id is not written.
     */
    public StreamStation createStreamStation(StreamStation streamStation) {
        ContentValues values = new ContentValues();

        values.put(MySQLiteHelper.COLUMN_STATION_ID, streamStation.getStationId());
        values.put(MySQLiteHelper.COLUMN_LINKNAME, streamStation.getLinkname());
        values.put(MySQLiteHelper.COLUMN_NAME, streamStation.getName());
        values.put(MySQLiteHelper.COLUMN_SLOGAN, streamStation.getSlogan());
        values.put(MySQLiteHelper.COLUMN_LOGO, streamStation.getLogo());
        values.put(MySQLiteHelper.COLUMN_STREAM, streamStation.getStream());
        values.put(MySQLiteHelper.COLUMN_STREAM_MOBILE, streamStation.getStreamMobile());
        values.put(MySQLiteHelper.COLUMN_STREAM_ANDROID, streamStation.getStreamAndroid());
        // Booleans are stored as 1 or 0 in the integer favorite column.
        values.put(MySQLiteHelper.COLUMN_FAVORITE, (streamStation.isFavorite()) ? 1 : 0);
        values.put(MySQLiteHelper.COLUMN_STREAM_TYPE, streamStation.getStreamType());

        long insertId = database.insert(MySQLiteHelper.TABLE_RADIOSTATIONS, null,
                values);
        Cursor cursor = database.query(MySQLiteHelper.TABLE_RADIOSTATIONS,
                allColumns, MySQLiteHelper.COLUMN_ID + " = " + insertId, null,
                null, null, null);
        StreamStation newStreamStation = null;

        if (cursor != null && cursor.moveToFirst()) {
            newStreamStation = cursorToStreamStation(cursor);
            cursor.close();

            Log.i("RadioStationsDataSource", "cursorToStreamStation");
        }
        else {
            if (cursor != null) {
                cursor.close();
            }
            Log.e("RadioStationsDataSource", "Failed cursorToStreamStation");
        }
        return newStreamStation;
    }

    public void deleteStreamStation(StreamStation streamStation) {
        // Matches on the row's _id, not on station_id, so the station must carry an id read from
        // this table.
        long id = streamStation.getId();
        System.out.println("Comment deleted with id: " + id);
        database.delete(MySQLiteHelper.TABLE_RADIOSTATIONS, MySQLiteHelper.COLUMN_ID
                + " = " + id, null);
    }

    public void clearDatabase() {
        // A null where clause deletes every row while the table itself remains.
        database.delete(MySQLiteHelper.TABLE_RADIOSTATIONS, null, null);
    }

    public List<StreamStation> getAllStreamStations() {
        List<StreamStation> streamStations = new ArrayList<StreamStation>();

        // No ordering is requested, so rows come back in whatever order SQLite returns them.
        Cursor cursor = database.query(MySQLiteHelper.TABLE_RADIOSTATIONS,
                allColumns, null, null, null, null, null);

        // On an empty table moveToFirst fails and isAfterLast is already true, so the loop is
        // skipped and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            StreamStation streamStation = cursorToStreamStation(cursor);
            streamStations.add(streamStation);
            cursor.moveToNext();
        }
        // Make sure to close the cursor
        cursor.close();
        return streamStations;
    }

    private StreamStation cursorToStreamStation(Cursor cursor) {
        StreamStation streamStation = new StreamStation();
        streamStation.setId(cursor.getInt(0));
        streamStation.setStationId(cursor.getInt(1));
        streamStation.setLinkname(cursor.getString(2));
        streamStation.setName(cursor.getString(3));
        streamStation.setSlogan(cursor.getString(4));
        streamStation.setLogo(cursor.getString(5));
        streamStation.setStream(cursor.getString(6));
        streamStation.setStreamMobile(cursor.getString(7));
        streamStation.setStreamAndroid(cursor.getString(8));
        // Any positive value counts as favorite, matching the 1 written by createStreamStation.
        if (cursor.getInt(9) > 0) {
            streamStation.setFavorite(true);
        } else {
            streamStation.setFavorite(false);
        }
        streamStation.setStreamType(cursor.getInt(10));

        return streamStation;
    }
}
