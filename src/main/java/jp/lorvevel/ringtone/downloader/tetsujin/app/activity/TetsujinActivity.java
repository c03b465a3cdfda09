/*
 * Base activity that runs the subclass's init only when external storage is mounted. Otherwise it
 * shows an error dialog, using the subclass's message resource and the listener from
 * getFinishListener. It also has a static event logger that only writes a debug log line.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.activity;

import android.content.Context;
import android.os.Environment;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import jp.lorvevel.operation_board.sdk.Debug;
import jp.lorvevel.operation_board.sdk.util.AlertDialogMaker;

/**
 * 共通アクティビティ
 */
public abstract class TetsujinActivity extends SherlockFragmentActivity {

    /**
     * SDカードが使えるときだけinitを呼ぶ。使えなければエラーを出して終了する
     */
    protected void initCheck() {
        // Only MEDIA_MOUNTED passes the check; read-only or removed storage both lead to the error
        // dialog.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            init();
        } else {
            AlertDialogMaker.createErrorDialog(this, getSDCardUnmountMessageId(),
                    AlertDialogMaker.getFinishListener(this)).show();
        }
    }

    /**
     * Empty by default. Subclasses override it and reach it through initCheck.
     */
    protected void init() {
    }

    protected abstract int getSDCardUnmountMessageId();

    /**
     * 解析イベント送信 (解析サービスはないのでログのみ)
     */
    public static void trackEvent(Context context, String label) {
        Debug.logd("[track] " + label);
    }
}
