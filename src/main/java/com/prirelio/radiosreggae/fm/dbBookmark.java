/*
 * Opens the bookmark database at schema version 1, with a single table whose columns are named by
 * the KEY_ constants. Player inserts rows through these constants and finds existing bookmarks by
 * the iurlstream column.
 */
package com.prirelio.radiosreggae.fm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class dbBookmark extends SQLiteOpenHelper{
	 
    /**
     * Kept separate from dbMain's database name, so bookmarks survive when the downloaded
     * catalogue is rebuilt.
     */
    static String DATABASE_NAME = "userdataRadioBookmarkOffline";
    public static final String TABLE_NAME = "userRadioBookmarkOffline";
    public static final String KEY_ID = "id";
    public static final String KEY_STATION = "istation";
    public static final String KEY_FREKUENSI = "ifrekuensi";
    public static final String KEY_SALURAN = "isaluran";
    public static final String KEY_GENRE = "igenre";
    public static final String KEY_DAERAH = "idaerah";
    public static final String KEY_URLSTREAM = "iurlstream";
    public static final String KEY_GAMBAR = "igambar";
 
    public dbBookmark(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an auto-incrementing primary key, and every other column is TEXT with no
        // uniqueness rule, so the same stream could be stored twice. Player keeps duplicates out
        // by hiding the bookmark item once the stream exists.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " (" + KEY_ID
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_STATION + " TEXT, "
                + " " + KEY_FREKUENSI + " TEXT,"
                + KEY_SALURAN + " TEXT, "
                + KEY_GENRE + " TEXT, "
                + " " + KEY_DAERAH + " TEXT,"
                + KEY_URLSTREAM + " TEXT, "
                + KEY_GAMBAR + " TEXT)";
 
        db.execSQL(CREATE_TABLE);
    }
 
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version bump drops the table and recreates it empty, discarding every bookmark.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
 
        onCreate(db);
    }
}
