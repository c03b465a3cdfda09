/*
 * Screen that downloads one ringtone from the Uri in its launching intent, registers it, then
 * hands over to the main screen. init parses the Uri into a DownloadUri and adds a download
 * fragment that is told the target path and URL. The listener sends HTTP 200 results to saveData
 * and any other outcome to an error dialog that finishes the activity. saveData runs
 * MusicRegisterTask and times the "writing" and "complete" messages. It then opens MainActivity on
 * the detail screen for the new music_id.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;

import java.net.HttpURLConnection;

import jp.lorvevel.operation_board.sdk.Debug;
import jp.lorvevel.operation_board.sdk.app.SimpleDownloadNoDialogFragment;
import jp.lorvevel.operation_board.sdk.http.HttpResult;
import jp.lorvevel.operation_board.sdk.util.AlertDialogMaker;
import jp.lorvevel.ringtone.downloader.common.exception.BrokenUrlException;
import jp.lorvevel.ringtone.downloader.common.manager.MusicManager;
import jp.lorvevel.ringtone.downloader.common.task.MusicRegisterTask;
import jp.lorvevel.ringtone.downloader.common.util.DownloadUri;
import jp.lorvevel.ringtone.downloader.tetsujin.R;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.CoolDownloadDialogFragment;

public class DownloaderActivity extends TetsujinActivity {
    private DownloadUri mDownloadUri;

    private CoolDownloadDialogFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCheck();
    }

    @Override
    protected int getSDCardUnmountMessageId() {
        return R.string.error_sdcard_unmounted_download;
    }

    @Override
    public void init() {
        super.init();

        setContentView(R.layout.fragment_master_layout);
        if (getSupportActionBar() != null) {

            getSupportActionBar().setTitle("");
        }

        // This second layout replaces the first, so R.id.main_root, which the fragment is added to
        // below, must be in R.layout.main.
        setContentView(R.layout.main);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The download fragment goes on the back stack.
        ft.addToBackStack(null);

        try {
            Uri uri = getIntent().getData();
            mDownloadUri = new DownloadUri(uri);
        } catch (BrokenUrlException e) {
            e.printStackTrace();

            AlertDialogMaker.createErrorDialog(this, R.string.dialog_error_broken_url,
                    AlertDialogMaker.getFinishListener(this)).show();

            // On a broken Uri the transaction is never committed and mFragment stays null, so no
            // download starts.
            return;
        }

        //ダウンロードフラグメント開始
        Bundle args = new Bundle();
        // The same path call is repeated in saveData, so the file registered there is the one
        // written here.
        args.putString("download_file", MusicManager.getMusicPath(this, mDownloadUri.content_rid, mDownloadUri.title));
        args.putString("download_url", mDownloadUri.url(this));
        args.putString("title", getResources().getString(R.string.dialog_download_title));

        mFragment = CoolDownloadDialogFragment.getInstance(args);
        mFragment.setDownloadDialogListener(mListener);

        ft.add(R.id.main_root, mFragment);
        ft.commit();
    }

    /**
     * 着うたDL終了時呼び出しリスナ
     */
    private SimpleDownloadNoDialogFragment.DownloadDialogListener mListener = new SimpleDownloadNoDialogFragment.DownloadDialogListener() {
        @Override
        public void onComplete(HttpResult result) {
            Debug.logd("complete");
            // Only HTTP 200 counts as success. Any other status, such as 404, shows a server error
            // dialog whose button finishes the activity.
            switch (result.status) {
                case HttpURLConnection.HTTP_OK:
                    saveData(mDownloadUri);
                    break;

                default:
                    AlertDialogMaker.createServerErrorDialog(DownloaderActivity.this, result.status,
                            AlertDialogMaker.getFinishListener(DownloaderActivity.this)).show();
            }

        }

        @Override
        public void onFailed() {
            Debug.loge("validation error");
            AlertDialogMaker.createErrorDialog(DownloaderActivity.this, R.string.dialog_error_validation,
                    AlertDialogMaker.getFinishListener(DownloaderActivity.this)).show();
        }
    };

    /**
     * DL終了後のDBセーブ
     * @param uri DownloadUriクラス
     */
    private void saveData(DownloadUri uri) {
        // The Handler is bound to the looper of the thread that calls saveData, so the delayed
        // Runnables run there.
        final Handler handler = new Handler();
        // Start time for the "writing" message, so it can stay on screen for at least 500 ms.
        final long t1_writing = System.currentTimeMillis();
        mFragment.showWriting(R.string.dialog_now_writing_title, true);

        MusicRegisterTask task = new MusicRegisterTask(this, uri, MusicManager.getMusicPath(this, uri.content_rid, uri.title));

        task.setCompleteListener(new MusicRegisterTask.CompleteListener() {
            @Override
            public void complete(final int music_id) {
                // -1 marks a failed registration: an error dialog then finishes the activity.
                if (music_id == -1) {
                    Debug.loge("register music_id is null");
                    AlertDialogMaker.createErrorDialog(DownloaderActivity.this, R.string.dialog_error_register,
                            AlertDialogMaker.getFinishListener(DownloaderActivity.this)).show();
                } else {
                    final Runnable goNext = new Runnable() {
                        @Override
                        public void run() {
                            goNextActivity(music_id);
                        }
                    };
                    final Runnable showComplete = new Runnable() {
                        @Override
                        public void run() {
                            mFragment.showWriting(R.string.dialog_now_writing_title_complete, false);
                            handler.postDelayed(goNext, 500);
                        }
                    };
                    //  これを挟まないと余りに速いので保存完了を出さずに終わってしまう
                    long t2_writing = System.currentTimeMillis();
                    // Traced: if registration takes 120 ms, the wait is 380 ms. If it takes 700
                    // ms, the wait is -200, which is clamped to 0. After that, "complete" stays on
                    // screen for another 500 ms before goNext runs.
                    long wait_writing = 500 - (t2_writing-t1_writing);

                    if (wait_writing < 0) {
                        wait_writing = 0;
                    }
                    handler.postDelayed(showComplete, wait_writing);
                }
            }
        });
        // Passes a one-element array holding a single null string as the task argument.
        task.execute(new String[1]);
    }

    /**
     * 次のルーチン
     * @param music_id 登録されたmusic_id
     */
    private void goNextActivity(int music_id) {
        Intent intent = new Intent(this, MainActivity.class);
        Bundle args = new Bundle();
        // MainActivity.init reads this nested bundle and opens the detail screen for the new
        // music_id.
        args.putInt(MainActivity.KEY_ACTION_TYPE,MainActivity.ACTION_TYPE_DETAIL);
        args.putInt(MainActivity.KEY_DETAIL_ID, music_id);
        intent.putExtra(MainActivity.KEY_INTENT_BUNDLE, args);
        startActivity(intent);
        // Finishing here removes the downloader, so going back from the detail screen does not
        // return to it.
        finish();
    }

}
