/*
 * Holds one music table row in public fields. MusicModel fills them from a cursor or writes them
 * as column values; id, content_uri and created_at are set after construction, not by the
 * constructor.
 */
package jp.lorvevel.ringtone.downloader.common.db.entity;

import android.net.Uri;

/**
 * 保存した楽曲一件
 */
public class Music {
    public int id;
    public String rid;
    public String title;
    public String title_kana;
    public String artist;
    public String artist_kana;
    public String tieup;
    /** 保存したファイルのURI */
    public String uri;
    /** メディアストアのURI */
    public String content_uri;
    /** ダウンロード日時 (ミリ秒) */
    public Long created_at;

    public Music(String rid, String title, String title_kana, String artist, String artist_kana, String tieup, String uri) {
        this.rid = rid;
        this.title = title;
        this.title_kana = title_kana;
        this.artist = artist;
        this.artist_kana = artist_kana;
        this.tieup = tieup;
        this.uri = uri;
    }

    /**
     * Parses the stored file URI string; MusicManager.delete takes the path of the result to find
     * the file.
     */
    public Uri getUri() {
        return Uri.parse(uri);
    }

    @Override
    public String toString() {
        // For example, id 3, rid 123 and title Song give "3:123:Song", which MusicManager.setAlarm
        // puts into its error message.
        return id + ":" + rid + ":" + title;
    }
}
