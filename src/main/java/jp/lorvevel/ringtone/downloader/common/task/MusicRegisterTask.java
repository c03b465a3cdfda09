/*
 * Registers a downloaded file with the media store as a ringtone, notification and alarm sound,
 * then records it in the music table. Below Android 10 the media store entry points at the file
 * path. From Android 10 a new entry is created in the Ringtones folder and the file's bytes are
 * copied into it. The background step returns the new row id or -1, and onPostExecute passes it to
 * the listener if one is set.
 */
package jp.lorvevel.ringtone.downloader.common.task;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import jp.lorvevel.operation_board.sdk.Debug;
import jp.lorvevel.ringtone.downloader.ApplicationConfig;
import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.common.db.model.MusicModel;
import jp.lorvevel.ringtone.downloader.common.util.DownloadUri;

/**
 * ダウンロードしたファイルをメディアストアとDBに登録する
 */
public class MusicRegisterTask extends AsyncTask<String, Void, Integer> {
    private final Context mContext;
    private final DownloadUri mDownloadUri;
    private final String mPath;
    private CompleteListener mListener;

    public interface CompleteListener {
        /**
         * @param music_id 登録したid。失敗は-1
         */
        void complete(int music_id);
    }

    public MusicRegisterTask(Context context, DownloadUri uri, String path) {
        // The application context is kept so that the running task does not hold an activity.
        mContext = context.getApplicationContext();
        mDownloadUri = uri;
        mPath = path;
    }

    public void setCompleteListener(CompleteListener listener) {
        mListener = listener;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            ContentValues values = new ContentValues();
            // Android 10以降はファイルのパスを渡せないので、メディアストアに中身を書き込む
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                values.put(MediaStore.MediaColumns.DATA, mPath);
            } else {
                // RELATIVE_PATH places the new entry under the Ringtones folder of shared storage.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
            }
            values.put(MediaStore.MediaColumns.TITLE, mDownloadUri.title);
            values.put(MediaStore.Audio.AudioColumns.ARTIST, mDownloadUri.artist);
            values.put(MediaStore.MediaColumns.MIME_TYPE, ApplicationConfig.MUSIC_MIME_TYPE);
            // All three flags are set so the entry shows up in the ringtone, notification and
            // alarm pickers.
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
            // getContentUriForPath picks the internal or external audio table from the path. If
            // insert returns null, the copy step is skipped and the row is saved without a
            // content_uri.
            Uri content_uri = mContext.getContentResolver().insert(MediaStore.Audio.Media.getContentUriForPath(mPath), values);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && content_uri != null) {
                try (OutputStream out = mContext.getContentResolver().openOutputStream(content_uri)) {
                    // Files.copy streams the downloaded file into the new entry. An IOException
                    // here ends the task with -1, and the media store row has already been
                    // inserted by then.
                    Files.copy(new File(mPath).toPath(), out);
                }
            }

            Music music = new Music(mDownloadUri.content_rid, mDownloadUri.title, mDownloadUri.title_kana,
                    mDownloadUri.artist, mDownloadUri.artist_kana, mDownloadUri.tieup, Uri.fromFile(new File(mPath)).toString());
            music.content_uri = content_uri == null ? null : content_uri.toString();
            // Time of the download in milliseconds since the epoch.
            music.created_at = System.currentTimeMillis();
            // insertOrThrow raises SQLException, which is a RuntimeException, so a failed insert
            // also returns -1.
            return new MusicModel(mContext).insert(music);
        } catch (IOException | RuntimeException e) {
            Debug.loge("register failed: " + e);
            return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer music_id) {
        if (mListener != null) {
            // Runs on the UI thread. With no listener set, the result is dropped.
            mListener.complete(music_id);
        }
    }
}
