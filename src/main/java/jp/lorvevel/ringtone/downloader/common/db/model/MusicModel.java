/*
 * Reads and writes rows of the music table through a MusicDbHelper that each instance creates for
 * itself. Every read goes through select, which builds one Music per cursor row. single and
 * findByContentUri take the first match or null, and all returns every row. insert copies every
 * entity field except id into column values, and delete removes a row by id.
 */
package jp.lorvevel.ringtone.downloader.common.db.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.lorvevel.ringtone.downloader.common.db.MusicDbHelper;
import jp.lorvevel.ringtone.downloader.common.db.entity.Music;

/**
 * musicテーブルの読み書き
 */
public class MusicModel {
    private final MusicDbHelper mHelper;

    public MusicModel(Context context) {
        mHelper = new MusicDbHelper(context);
    }

    /**
     * idの一件。なければnull
     */
    public Music single(int id) {
        // The id is bound as a string argument. At most one row can match, because id is the
        // primary key.
        List<Music> list = select("id = ?", String.valueOf(id));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * content_uriの一件。なければnull
     */
    public Music findByContentUri(String content_uri) {
        // The table has no unique constraint on content_uri. If several rows share one, the first
        // row the query returns wins.
        List<Music> list = select("content_uri = ?", content_uri);
        return list.isEmpty() ? null : list.get(0);
    }

    public List<Music> all() {
        // A null selection with no arguments matches every row.
        return select(null);
    }

    /**
     * @return 追加した行のid
     */
    public int insert(Music music) {
        ContentValues values = new ContentValues();
        values.put("rid", music.rid);
        values.put("title", music.title);
        values.put("title_kana", music.title_kana);
        values.put("artist", music.artist);
        values.put("artist_kana", music.artist_kana);
        values.put("tieup", music.tieup);
        values.put("uri", music.uri);
        values.put("content_uri", music.content_uri);
        values.put("created_at", music.created_at);
        // id is left out so that SQLite assigns it. insertOrThrow raises an SQLException instead
        // of returning -1, and the long row id is narrowed to int.
        return (int) mHelper.getWritableDatabase().insertOrThrow(MusicDbHelper.TABLE_MUSIC, null, values);
    }

    public void delete(int id) {
        // Deleting an id that doesn't exist changes no rows and raises nothing.
        mHelper.getWritableDatabase().delete(MusicDbHelper.TABLE_MUSIC, "id = ?", new String[]{String.valueOf(id)});
    }

    private List<Music> select(String where, String... args) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        List<Music> list = new ArrayList<Music>();
        // A null projection returns all columns. try-with-resources closes the cursor even if a
        // column lookup throws.
        try (Cursor c = db.query(MusicDbHelper.TABLE_MUSIC, null, where, args, null, null, null)) {
            while (c.moveToNext()) {
                Music m = new Music(c.getString(c.getColumnIndexOrThrow("rid")),
                        c.getString(c.getColumnIndexOrThrow("title")),
                        c.getString(c.getColumnIndexOrThrow("title_kana")),
                        c.getString(c.getColumnIndexOrThrow("artist")),
                        c.getString(c.getColumnIndexOrThrow("artist_kana")),
                        c.getString(c.getColumnIndexOrThrow("tieup")),
                        c.getString(c.getColumnIndexOrThrow("uri")));
                m.id = c.getInt(c.getColumnIndexOrThrow("id"));
                m.content_uri = c.getString(c.getColumnIndexOrThrow("content_uri"));
                m.created_at = c.getLong(c.getColumnIndexOrThrow("created_at"));
                list.add(m);
            }
        }
        return list;
    }
}
