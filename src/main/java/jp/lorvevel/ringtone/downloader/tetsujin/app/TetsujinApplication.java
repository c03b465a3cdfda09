/*
 * Application class that starts Crashlytics and then installs a BugReporter as the process-wide
 * default handler for uncaught exceptions. The reporter is kept so other code can reach it through
 * getBugReport.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import jp.lorvevel.operation_board.sdk.app.BaseApplication;
import jp.lorvevel.ringtone.downloader.common.util.BugReporter;

public class TetsujinApplication extends BaseApplication {
    private BugReporter mBugReporter;

    enum UpadateDate {
        START,
        EMPTYUPDATE_140331      // 中身のないアップデート
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //Crashlytics設定
        Fabric.with(this, new Crashlytics());

        //  ログ出力
        mBugReporter = new BugReporter(this);
        // Replaces the default uncaught-exception handler for every thread, after Crashlytics has
        // been set up.
        Thread.setDefaultUncaughtExceptionHandler(mBugReporter);
    }
    public BugReporter getBugReport() {
        return mBugReporter;
    }

}
