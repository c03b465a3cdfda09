/*
 * Handles saved songs on the device. It builds the file path for a download in the app's external
 * Ringtones directory, deletes a song from the database, disk and media store together, and
 * assigns a song to a sound type. Device types go to RingtoneManager's system defaults, while LINE
 * types go to default shared preferences keyed by the enum name. getInstance shares one instance
 * bound to the application context, and getSubInstance builds a separate one for any other
 * context.
 */
package jp.lorvevel.ringtone.downloader.common.manager;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.List;

import jp.lorvevel.ringtone.downloader.ApplicationConfig;
import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.common.db.model.MusicModel;
import jp.lorvevel.ringtone.downloader.common.media.MusicType;

/**
 * 楽曲の保存先・削除・着信音などへの設定
 */
@SuppressWarnings("deprecation")
public class MusicManager {
    /**
     * Shared instance, rebuilt whenever a caller's application context is a different object from
     * the one it holds.
     */
    private static MusicManager mInstance;

    private final Context mContext;
    private final MusicModel mModel;

    public static MusicManager getInstance(Context context) {
        // The comparison uses the application context, so a caller passing an activity still gets
        // the shared instance.
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new MusicManager(context.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * サービスなど、シングルトンとは別のコンテキスト用
     */
    public static MusicManager getSubInstance(Context context) {
        return new MusicManager(context);
    }

    private MusicManager(Context context) {
        mContext = context;
        mModel = new MusicModel(context);
    }

    private static File getMusicDir(Context context) {
        // getExternalFilesDir returns null when shared storage is not available.
        return context.getExternalFilesDir(Environment.DIRECTORY_RINGTONES);
    }

    public static String getMusicPath(Context context, String rid, String title) {
        // For example, rid 123 and title Song give "<dir>/123_Song." followed by the configured
        // extension. The title goes into the file name unchanged.
        return new File(getMusicDir(context), rid + "_" + title + "." + ApplicationConfig.MUSIC_FILE_EXTENSION).getPath();
    }

    public static void deleteAllMusicFiles(Context context) {
        // listFiles returns null when the directory is missing or unreadable, and the check skips
        // that case. The result of each single delete is ignored.
        File[] files = getMusicDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public List<Music> all() {
        return mModel.all();
    }

    /**
     * DBの行・ファイル・メディアストアの行を削除
     */
    public void delete(Music music) {
        // The row is removed first. The file and media store deletes that follow are not checked
        // for success.
        mModel.delete(music.id);
        new File(music.getUri().getPath()).delete();
        if (music.content_uri != null) {
            // Songs registered without a media store entry have a null content_uri and skip this
            // step.
            mContext.getContentResolver().delete(Uri.parse(music.content_uri), null, null);
        }
    }

    /**
     * 端末の音はRingtoneManagerに、LINEの音はアプリの設定に保存する
     */
    public void setRingtone(MusicType type, Music music) {
        // LINE types are stored under the enum name, for example the key line_notification.
        // Setting either LINE type increments the same LINE notification counter.
        if (type.isLine()) {
            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putString(type.name(), music.content_uri).commit();
            RingtoneSetUpCountManager.countUpLineNotification(mContext);
        } else {
            // type.code is the RingtoneManager TYPE constant for device sounds. setAlarm checks
            // content_uri for null before reaching here.
            RingtoneManager.setActualDefaultRingtoneUri(mContext, type.code, Uri.parse(music.content_uri));
        }
    }

    public Uri getCurrentRingtoneUri(MusicType type) {
        if (type.isLine()) {
            String uri = PreferenceManager.getDefaultSharedPreferences(mContext).getString(type.name(), null);
            // Null when no LINE sound has ever been set for this type.
            return uri == null ? null : Uri.parse(uri);
        }
        return RingtoneManager.getActualDefaultRingtoneUri(mContext, type.code);
    }

    public void setAlarm(Music music) throws MusicManagerException {
        // Without a media store URI there is nothing to hand to RingtoneManager, so this fails
        // early and names the song in the message.
        if (music.content_uri == null) {
            throw new MusicManagerException("no content uri: " + music);
        }
        try {
            setRingtone(MusicType.alarm, music);
        } catch (RuntimeException e) {
            throw new MusicManagerException(e.toString());
        }
    }

    /**
     * Checked exception carrying only a message; when wrapping, the message is the original
     * exception's toString.
     */
    public static class MusicManagerException extends Exception {
        public MusicManagerException(String message) {
            super(message);
        }
    }
}
