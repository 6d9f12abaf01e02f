/*
 * Creates and versions the SQLite database that stores one row per radio station. The column name
 * constants are shared with RadioStationsDataSource, whose column list must follow the same order
 * as the create statement. Any version change drops the table and recreates it empty.
 */
package dev.dormelin.fm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class MySQLiteHelper extends SQLiteOpenHelper {

    public static final String TABLE_RADIOSTATIONS = "radiostations";
    /**
     * Autoincrement primary key, separate from station_id, which the schema does not require to be
     * unique.
     */
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_STATION_ID = "station_id";
    public static final String COLUMN_LINKNAME = "linkname";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_SLOGAN = "slogan";
    public static final String COLUMN_LOGO = "logo";
    public static final String COLUMN_STREAM = "stream";
    public static final String COLUMN_STREAM_MOBILE = "stream_mobile";
    public static final String COLUMN_STREAM_ANDROID = "stream_android";
    public static final String COLUMN_FAVORITE = "favorite";
    /**
     * Stream type is the only column that may hold null; favorite is kept as an integer 0 or 1.
     */
    public static final String COLUMN_STREAM_TYPE = "stream_type";

    private static final String DATABASE_NAME = "commments.db";
    /**
     * Raising this number makes onUpgrade run on the next open, deleting every stored station.
     */
    private static final int DATABASE_VERSION = 2;

    // Database creation sql statement
    private static final String DATABASE_CREATE = "create table "
            + TABLE_RADIOSTATIONS + "(" + COLUMN_ID + " integer primary key autoincrement, " +
            COLUMN_STATION_ID + " int not null, "  +
            COLUMN_LINKNAME + " text not null, "  +
            COLUMN_NAME + " text not null, "  +
            COLUMN_SLOGAN + " text not null, "  +
            COLUMN_LOGO + " text not null, "  +
            COLUMN_STREAM + " text not null, "  +
            COLUMN_STREAM_MOBILE + " text not null, "  +
            COLUMN_STREAM_ANDROID + " text not null, "  +
            COLUMN_FAVORITE + " integer not null, "  +
            COLUMN_STREAM_TYPE + " integer);";

    public MySQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Runs only when the database file does not exist yet.
        database.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(MySQLiteHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Every row is dropped, favorites included, so stations have to be loaded again after an
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RADIOSTATIONS);
        onCreate(db);
    }
}
