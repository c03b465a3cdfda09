/*
 * Parses a download link's query parameters into final fields and rejects links without a
 * content_rid or title. url then builds the site download address for the song from the configured
 * site URL and the content_rid.
 */
package jp.lorvevel.ringtone.downloader.common.util;

import android.content.Context;
import android.net.Uri;

import jp.lorvevel.ringtone.downloader.ApplicationConfig;
import jp.lorvevel.ringtone.downloader.common.exception.BrokenUrlException;

/**
 * サイトからのダウンロードリンク
 * 例: tetsujin://download?content_rid=123&title=曲名&title_kana=きょくめい&artist=歌手&artist_kana=かしゅ&tieup=ドラマ
 */
public class DownloadUri {
    public final String content_rid;
    public final String title;
    public final String title_kana;
    public final String artist;
    public final String artist_kana;
    public final String tieup;

    public DownloadUri(Uri uri) throws BrokenUrlException {
        if (uri == null) {
            throw new BrokenUrlException("no uri");
        }
        // getQueryParameter decodes escapes and returns null for a missing key, so optional fields
        // other than artist stay null.
        content_rid = uri.getQueryParameter("content_rid");
        title = uri.getQueryParameter("title");
        title_kana = uri.getQueryParameter("title_kana");
        // The music list sorts by artist where a song has no artist_kana, so a link without an
        // artist keeps an empty one.
        String artistParameter = uri.getQueryParameter("artist");
        artist = artistParameter != null ? artistParameter : "";
        artist_kana = uri.getQueryParameter("artist_kana");
        tieup = uri.getQueryParameter("tieup");
        // Only content_rid and title are required. An empty value such as "title=" counts as
        // missing.
        if (content_rid == null || content_rid.isEmpty() || title == null || title.isEmpty()) {
            throw new BrokenUrlException("content_rid or title missing: " + uri);
        }
    }

    /**
     * サイトのダウンロードURL
     */
    public String url(Context context) {
        // For example, content_rid 123 gives the site URL followed by "/music/123." and the
        // configured extension.
        return ApplicationConfig.getInstance(context).params().site_url() + "/music/" + content_rid
                + "." + ApplicationConfig.MUSIC_FILE_EXTENSION;
    }
}
