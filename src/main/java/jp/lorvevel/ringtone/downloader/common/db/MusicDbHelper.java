/*
 * Opens the SQLite database that stores saved songs, creates the single music table at schema
 * version one when the file is first opened, and can remove the whole database file.
 */
package jp.lorvevel.ringtone.downloader.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 楽曲DB
 */
public class MusicDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "music.db";
    public static final String TABLE_MUSIC = "music";
    private static final int DB_VERSION = 1;

    private final Context mContext;

    public MusicDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        mContext = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names here must match the strings MusicModel reads and writes. AUTOINCREMENT
        // keeps SQLite from reusing the id of a deleted row.
        db.execSQL("CREATE TABLE " + TABLE_MUSIC + " (id INTEGER PRIMARY KEY AUTOINCREMENT, rid TEXT,"
                + " title TEXT, title_kana TEXT, artist TEXT, artist_kana TEXT, tieup TEXT, uri TEXT,"
                + " content_uri TEXT, created_at INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * DBファイルごと削除する
     */
    public boolean deleteDb() {
        // Closing first releases this helper's connection before the file is removed.
        // deleteDatabase returns false when nothing was deleted, and the next open recreates the
        // table through onCreate.
        close();
        return mContext.deleteDatabase(DB_NAME);
    }
}
