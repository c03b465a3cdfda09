/*
 * Robolectric tests for the accessibility service that plays the app's own sounds for another
 * app's calls and messages. connect stores one song and can set it as both the call ringtone and
 * the message sound. It also gives the media player a 60-second track and invokes the service's
 * onServiceConnected. event sends synthetic accessibility events under the watched app's package
 * name and idles, and the tests follow each created player from start to release.
 */
package jp.lorvevel.ringtone.downloader.tetsujin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.common.manager.AccessibilityManager;
import jp.lorvevel.ringtone.downloader.common.manager.MusicManager;
import jp.lorvevel.ringtone.downloader.common.media.MusicType;
import jp.lorvevel.ringtone.downloader.tetsujin.app.service.AccessibilityService;

@RunWith(RobolectricTestRunner.class)
public class LineServiceTest {
    @Rule
    public final TestSupport support = new TestSupport();
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    private AccessibilityService service;

    private void connect(boolean setSounds) throws Exception {
        Music music = TestSupport.store("content_rid=41&title=Ring&artist=A");
        if (setSounds) {
            MusicManager.getInstance(TestSupport.app()).setRingtone(MusicType.line_ringtone, music);
            MusicManager.getInstance(TestSupport.app()).setRingtone(MusicType.line_notification, music);
        }
        // MediaInfo(60000, 0) is a 60-second track, long enough that in these tests playback ends
        // only when the service stops it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.content_uri), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        service = Robolectric.setupService(AccessibilityService.class);
        // onServiceConnected is invoked by reflection to run the service's connection work, which
        // the boot count asserted in the first test reflects.
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
    }

    private void event(int type, String className, String text) {
        AccessibilityEvent event = AccessibilityEvent.obtain(type);
        event.setPackageName("jp.naver.line.android");
        event.setClassName(className);
        event.getText().add(text);
        service.onAccessibilityEvent(event);
        TestSupport.idle();
    }

    private void call() {
        // Sends a notification event whose text is an incoming-call notice, which the service
        // treats as a call.
        event(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, "android.app.Notification", "Annからの着信です。");
    }

    @Test
    public void lineCallRingsUntilAnsweredAndMessageSoundsFiveSeconds() throws Exception {
        connect(true);
        assertEquals(1, AccessibilityManager.getBootAccessiblityCount(service));
        call();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // The call sound uses a different audio stream type from the message sound checked below.
        assertEquals(2, players.get(0).getTheAudioStreamType());
        event(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, "android.app.Notification", "Ann：hello");
        // A message that arrives while the call is ringing creates no second player.
        assertEquals(1, players.size());
        // A click on the answer button stops the ringing call and releases its player.
        event(AccessibilityEvent.TYPE_VIEW_CLICKED, "android.widget.Button", "応答");
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        event(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED, "android.app.Notification", "Ann：hello");
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        assertEquals(5, players.get(1).getTheAudioStreamType());
        // The message sound is cut off after five seconds, although the track runs for 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());

        call();
        // Switching to the chat screen also stops a ringing call.
        event(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED, "jp.naver.line.android.activity.ChatActivity", "");
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
    }

    @Test
    public void nothingSetWarnsAndOffHookCallIsLeftAlone() throws Exception {
        connect(false);
        call();
        assertEquals(service.getString(R.string.toast_caution_setting), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // With the phone already off hook, a call notification is ignored: no warning toast and no
        // player.
        shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        call();
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, players.size());
    }
}
