/*
 * A JUnit rule plus static helpers shared by the tests. before() mounts storage and routes
 * AsyncTasks to a PausedExecutorService, so no task runs until idle() drains it together with the
 * main looper. launch and openDetail build MainActivity and keep its controller for later recreate
 * calls. store writes a file and registers it through MusicRegisterTask, as a download would, and
 * screen and rows read the resulting UI. The executor and controller are static and shared, and
 * they are replaced for each test.
 */
package jp.lorvevel.ringtone.downloader.tetsujin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.common.db.model.MusicModel;
import jp.lorvevel.ringtone.downloader.common.manager.MusicManager;
import jp.lorvevel.ringtone.downloader.common.task.MusicRegisterTask;
import jp.lorvevel.ringtone.downloader.common.util.DownloadUri;
import jp.lorvevel.ringtone.downloader.tetsujin.app.activity.MainActivity;

/**
 * Shared steps, as a rule of each test class: mounted storage, AsyncTasks run on idle, songs
 * stored as a download stores them.
 */
public class TestSupport extends ExternalResource {
    /**
     * Replaced in every before(); idle() called before the rule has run has no executor.
     */
    private static PausedExecutorService executor;
    /**
     * The controller of the last launch, used by tests to recreate the activity.
     */
    static ActivityController<MainActivity> controller;

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Override
    protected void before() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    /** Runs the main looper and every AsyncTask until both are quiet. */
    static void idle() {
        // The loop is needed because looper work can start tasks and finished tasks post results
        // back. For example, a click starts a task and runAll returns 1; the next pass delivers
        // onPostExecute and runAll returns 0, so the loop stops.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (executor.runAll() > 0);
    }

    static MainActivity launch(Intent intent) {
        // setup() takes the activity to resumed and visible; idle() then lets startup tasks
        // finish.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    static MainActivity openDetail(Music music) {
        Bundle args = new Bundle();
        // The action type and the song's database id, nested under KEY_INTENT_BUNDLE, ask
        // MainActivity to open that song's detail screen.
        args.putInt(MainActivity.KEY_ACTION_TYPE, MainActivity.ACTION_TYPE_DETAIL);
        args.putInt(MainActivity.KEY_DETAIL_ID, music.id);
        return launch(new Intent().putExtra(MainActivity.KEY_INTENT_BUNDLE, args));
    }

    static Object screen(MainActivity activity) {
        // Idling first commits pending fragment transactions, so the fragment now in R.id.content
        // is returned.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** The text of view id in each row of the list. */
    static String rows(ListView list, int id) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView inflates a fresh row for every adapter position,
            // including rows off screen. Texts are joined by single spaces and trim drops the last
            // one, giving for example "Bell 未設定".
            rows.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText()).append(' ');
        }
        return rows.toString().trim();
    }

    /** Saves a file and registers it through MusicRegisterTask; each song is a second newer. */
    static Music store(String query) throws Exception {
        // The query is wrapped as a tetsujin download URI, and content_rid and title are parsed
        // from it.
        DownloadUri link = new DownloadUri(Uri.parse("tetsujin://download?" + query));
        File file = new File(MusicManager.getMusicPath(app(), link.content_rid, link.title));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        // A one-element array, because the lambda cannot assign a local; it stays 0 if the
        // listener is never called.
        final int[] id = new int[1];
        MusicRegisterTask task = new MusicRegisterTask(app(), link, file.getPath());
        task.setCompleteListener(music_id -> id[0] = music_id);
        task.execute();
        idle();
        // Advancing the clock one second keeps each later song strictly newer than the ones before
        // it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        return new MusicModel(app()).single(id[0]);
    }
}
