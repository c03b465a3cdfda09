/*
 * Runs SQLite's integrity check on the music database off the main thread and adds the outcome to
 * the application's bug report. The rows the check returns are joined one per line. A runtime
 * failure while opening or querying is reported as the exception's text instead.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.reporter;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;

import java.io.IOException;

import jp.lorvevel.operation_board.sdk.Debug;
import jp.lorvevel.ringtone.downloader.common.db.MusicDbHelper;
import jp.lorvevel.ringtone.downloader.tetsujin.app.TetsujinApplication;

/**
 * 楽曲DBを検査し、結果をバグレポートに書く
 */
public class ReporterDbCheckTask extends AsyncTask<Void, Void, Void> {
    private final Activity mActivity;

    public ReporterDbCheckTask(Activity activity) {
        mActivity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        String result;
        MusicDbHelper helper = new MusicDbHelper(mActivity);
        // The cursor is closed by the try block and the helper in finally, so both are released
        // whether the check succeeds or throws.
        try (Cursor c = helper.getReadableDatabase().rawQuery("PRAGMA integrity_check", null)) {
            StringBuilder builder = new StringBuilder();
            while (c.moveToNext()) {
                builder.append(c.getString(0)).append('\n');
            }
            result = builder.toString();
        } catch (RuntimeException e) {
            result = e.toString();
        } finally {
            helper.close();
        }
        // A failure to write the report is only logged, so the task ends the same way either way.
        try {
            ((TetsujinApplication) mActivity.getApplication()).getBugReport().report("database check: " + result);
        } catch (IOException e) {
            Debug.loge("report failed: " + e);
        }
        return null;
    }
}
