/*
 * Robolectric tests for the application's crash handling and its debug preference screen. One test
 * installs a recording default handler, re-runs the application's onCreate, and crashes a worker
 * thread. It then expects the crash both in the report and passed on to the recorder. The other
 * test opens the first preference header and drives each debug entry through its click listener.
 * Both tests read the bug report file from the app's files directory to see what was written.
 */
package jp.lorvevel.ringtone.downloader.tetsujin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceActivity.Header;
import android.preference.PreferenceFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import jp.lorvevel.ringtone.downloader.ApplicationConfig;
import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.common.manager.MusicManager;
import jp.lorvevel.ringtone.downloader.common.util.BugReporter;
import jp.lorvevel.ringtone.downloader.tetsujin.app.TetsujinApplication;
import jp.lorvevel.ringtone.downloader.tetsujin.app.activity.PreferenceActivity;

@RunWith(RobolectricTestRunner.class)
public class DebugSettingsTest {
    @Rule
    public final TestSupport support = new TestSupport();
    private PreferenceActivity activity;
    private PreferenceFragment debug;

    /**
     * Reads the whole report file as UTF-8; this throws if nothing has created the file yet.
     */
    private static String report() throws Exception {
        return new String(Files.readAllBytes(new File(TestSupport.app().getFilesDir(), BugReporter.REPORT_FILE).toPath()), "UTF-8");
    }

    /** Runs on a thread of its own, so that what it throws goes to the default handler. */
    private static void crash(Runnable action) throws Exception {
        Thread thread = new Thread(action);
        thread.start();
        thread.join();
    }

    /**
     * Calls the entry's click listener directly instead of going through a view, then idles so
     * queued work and dialogs are in place before the caller asserts.
     */
    private void click(String key) {
        Preference preference = debug.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        TestSupport.idle();
    }

    /**
     * Returns the message of the most recent alert dialog, which is the one the clicked entry
     * opened.
     */
    private String clickForDialog(String key) {
        click(key);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void uncaughtExceptionIsWrittenThenHandedToPreviousHandler() throws Exception {
        final Throwable[] handedOn = new Throwable[1];
        // The default handler is global to the JVM, so it is saved here and restored in finally,
        // which keeps later tests unaffected.
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
            ((TetsujinApplication) TestSupport.app()).onCreate();
            crash(() -> {
                throw new IllegalStateException("crash for the report");
            });
            assertTrue(report().contains("IllegalStateException: crash for the report"));
            assertSame(IllegalStateException.class, handedOn[0].getClass());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }

    @Test
    public void debugEntriesOpenSiteRemoveDataThrowAndCheckDatabase() throws Exception {
        Music music = TestSupport.store("content_rid=51&title=One&artist=A");
        TestSupport.store("content_rid=52&title=Two&artist=B");
        activity = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        // The first header is expected to open the debug screen; the instanceof assertion below
        // confirms the fragment shown.
        activity.onHeaderClick((Header) activity.getListAdapter().getItem(0), 0);
        TestSupport.idle();
        debug = (PreferenceFragment) activity.getFragmentManager().getFragments().get(0);
        assertTrue(debug instanceof PreferenceActivity.DebugPreferenceHeader);

        String site = ApplicationConfig.getInstance(activity).params().site_url();
        click("site_url");
        assertEquals(site, shadowOf(activity).getNextStartedActivity().getDataString());
        click("goto_debugpage");
        // The debug page address is the site URL followed by /debug/.
        assertEquals(site + "/debug/", shadowOf(activity).getNextStartedActivity().getDataString());

        assertEquals(activity.getString(R.string.dialog_remove_file), clickForDialog("remove_file"));
        // After removing files, the folder that held the stored songs lists zero entries.
        assertEquals(0, new File(music.getUri().getPath()).getParentFile().list().length);
        assertEquals(activity.getString(R.string.dialog_remove_db), clickForDialog("remove_db"));
        assertTrue(MusicManager.getInstance(activity).all().isEmpty());

        // The click throws, so it runs on its own thread, where the exception reaches the
        // application's handler instead of failing the test.
        crash(() -> click("throw_exception"));
        assertTrue(report().contains("this is debug exception"));

        assertEquals(activity.getString(R.string.dialog_error_database_broken), clickForDialog("post_database_broken"));
        // Confirming the dialog starts the database check, and idle lets it finish. On a sound
        // database SQLite's integrity check returns the single row ok.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(report(), report().contains("database check: ok"));
    }
}
