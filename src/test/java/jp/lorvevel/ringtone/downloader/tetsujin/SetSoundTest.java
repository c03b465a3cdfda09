/*
 * Robolectric tests that drive MainActivity from a song's detail screen into setting that song as
 * a sound, then check where the setting ended up: the system default ringtone, MusicManager's
 * record of each MusicType, started intents, toasts and dialogs. Each test stores a song through
 * TestSupport.store, registers MediaProvider for the "media" authority and opens the detail
 * screen. It then clicks footer buttons, list rows and dialog buttons. After each click it calls
 * TestSupport.idle, so queued looper work and AsyncTasks finish before anything is asserted.
 */
package jp.lorvevel.ringtone.downloader.tetsujin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.common.manager.AccessibilityManager;
import jp.lorvevel.ringtone.downloader.common.manager.MusicManager;
import jp.lorvevel.ringtone.downloader.common.media.MusicType;
import jp.lorvevel.ringtone.downloader.tetsujin.app.activity.MainActivity;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.MusicDetailFragment;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.SelectMusicTypeFragment;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.SetMusicListFragment;

@RunWith(RobolectricTestRunner.class)
public class SetSoundTest {
    /**
     * Before each test the rule mounts external storage and installs the paused AsyncTask
     * executor; without it, store() and idle() would have no executor to drain.
     */
    @Rule
    public final TestSupport support = new TestSupport();
    /**
     * Set by openDetail, so pick, prompt and current only work after it has run.
     */
    private MainActivity activity;
    private Music music;

    /** The device's media provider: it knows the type of the stored songs. */
    public static class MediaProvider extends ContentProvider {
        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return "audio/mp4"; }
        /**
         * Apart from getType, which answers "audio/mp4" for every URI, the provider does nothing:
         * query and insert give null, and delete and update report zero rows.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The song stored here is titled "Bell", which pick asserts on. The provider is registered
     * before launch, so any resolver call the activity makes on a "media" URI reaches it.
     */
    private void openDetail() throws Exception {
        music = TestSupport.store("content_rid=21&title=Bell&artist=Ann");
        ShadowContentResolver.registerProviderInternal("media", new MediaProvider());
        activity = TestSupport.openDetail(music);
    }

    /** Footer button, then a row of the type list; returns the setting dialog. */
    private Dialog pick(int button, int row) {
        activity.findViewById(button).performClick();
        ListView list = ((SelectMusicTypeFragment) TestSupport.screen(activity)).getListView();
        list.performItemClick(null, row, row);
        TestSupport.idle();
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("setting_dialog")).getDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().contains("Bell"));
        return dialog;
    }

    /**
     * Null when no fragment with that tag is shown; the tests use null to mean that no prompt
     * appeared.
     */
    private DialogFragment prompt() {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("setting_fragment_dialog");
    }

    /**
     * Null for a type that has no sound set yet.
     */
    private Uri current(MusicType type) {
        return MusicManager.getInstance(activity).getCurrentRingtoneUri(type);
    }

    @Test
    public void deviceRingtoneIsSetAndDetailReturns() throws Exception {
        openDetail();
        // Row 0 under the ringtone button, then OK: the screen must return to the detail fragment,
        // the device default ringtone must become the song's content_uri, and no prompt may
        // appear.
        pick(R.id.btn_set_ringtone, 0).findViewById(R.id.btn_ok).performClick();
        assertTrue(TestSupport.screen(activity) instanceof MusicDetailFragment);
        assertEquals(music.content_uri, RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE).toString());
        assertNull(prompt());
    }

    @Test
    public void lineSoundIsKeptByTheAppAndPromptsUntilTheServiceStarted() throws Exception {
        openDetail();
        // Cancel on row 1 must leave line_notification unset.
        pick(R.id.btn_set_notification, 1).findViewById(R.id.btn_cancel).performClick();
        assertNull(current(MusicType.line_notification));

        // Back leaves the type list so the footer button can be clicked again.
        activity.onBackPressed();
        pick(R.id.btn_set_notification, 0).findViewById(R.id.btn_ok).performClick();
        TestSupport.idle();
        // Row 0 under the notification button is recorded as line_ringtone, and default_ringtone
        // stays unset.
        assertEquals(music.content_uri, current(MusicType.line_ringtone).toString());
        assertNull(current(MusicType.default_ringtone));
        // The prompt's positive button must start the system accessibility settings screen.
        prompt().getDialog().findViewById(android.R.id.button1).performClick();
        TestSupport.idle();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // After this call, setting row 1 stores line_notification and shows no prompt.
        AccessibilityManager.bootAccessibilityCountup(activity);
        pick(R.id.btn_set_notification, 1).findViewById(R.id.btn_ok).performClick();
        TestSupport.idle();
        assertEquals(music.content_uri, current(MusicType.line_notification).toString());
        assertNull(prompt());
    }

    /**
     * package name, activity name and label all equal name.
     */
    private static ResolveInfo app(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = info.activityInfo.name = name;
        info.nonLocalizedLabel = name;
        return info;
    }

    @Test
    public void alarmIsSetThenAlarmAppsAreOffered() throws Exception {
        // Each fake clock app answers both ACTION_SET_ALARM and a launcher intent for its own
        // package, so it can be listed and also resolved to a launch intent when chosen.
        for (String name : new String[]{"clock.one", "clock.two"}) {
            shadowOf(TestSupport.app().getPackageManager()).addResolveInfoForIntent(new Intent(AlarmClock.ACTION_SET_ALARM), app(name));
            shadowOf(TestSupport.app().getPackageManager()).addResolveInfoForIntent(
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(name), app(name));
        }
        openDetail();
        activity.findViewById(R.id.btn_set_alarm).performClick();
        // This is checked before idle, while the work is still queued on the paused executor and
        // the wait dialog is showing.
        assertEquals(activity.getString(R.string.dialog_please_wait), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        TestSupport.idle();
        assertEquals(music.content_uri, current(MusicType.alarm).toString());
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Both registered apps are listed; item 1 must launch "clock.two".
        assertEquals(2, chooser.getAdapter().getCount());
        chooser.clickOnItem(1);
        assertEquals("clock.two", shadowOf(activity).getNextStartedActivity().getPackage());
    }

    @Test
    public void noAlarmAppIsToldAndSongWithoutContentUriIsRefused() throws Exception {
        // With no alarm app registered, the user gets the "not found" toast.
        openDetail();
        activity.findViewById(R.id.btn_set_alarm).performClick();
        TestSupport.idle();
        assertEquals(activity.getString(R.string.dialog_alarm_not_found), ShadowToast.getTextOfLatestToast());
        // A second click, then the activity is recreated while that work is still pending; nothing
        // is asserted, so the step only has to run without throwing.
        activity.findViewById(R.id.btn_set_alarm).performClick();
        TestSupport.controller.recreate();
        TestSupport.idle();
        try {
            // A Music built here, without the fields a stored song gets, must make setAlarm throw
            // MusicManagerException.
            MusicManager.getInstance(activity).setAlarm(new Music("1", "t", null, "a", null, null, "file:///x"));
            fail();
        } catch (MusicManager.MusicManagerException expected) {
        }
    }

    @Test
    public void setSoundsListShowsEachTypesSong() throws Exception {
        // Chime is stored first and Bell a second later. Both are set directly through
        // MusicManager before launch, so the list only has to read the settings back.
        Music chime = TestSupport.store("content_rid=31&title=Chime&artist=A");
        Music bell = TestSupport.store("content_rid=32&title=Bell&artist=B");
        ShadowContentResolver.registerProviderInternal("media", new MediaProvider());
        MusicManager.getInstance(TestSupport.app()).setRingtone(MusicType.line_notification, chime);
        MusicManager.getInstance(TestSupport.app()).setRingtone(MusicType.default_ringtone, bell);
        MainActivity activity = TestSupport.launch(null);
        activity.findViewById(R.id.top_show_selected_ringtone).performClick();
        ListView list = ((SetMusicListFragment) TestSupport.screen(activity)).getListView();
        // Rows follow the list's type order: default_ringtone first, line_notification fourth, and
        // 未設定 for each of the three types with no song.
        assertEquals("Bell 未設定 未設定 Chime 未設定", TestSupport.rows(list, R.id.title));
    }
}
