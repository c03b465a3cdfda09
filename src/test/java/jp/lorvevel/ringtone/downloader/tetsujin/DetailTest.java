/*
 * Robolectric tests for the song detail screen's player buttons and its link back to the song's
 * web page. open registers a one-second fake track for the song's URI and records each shadow
 * player as it is created, so players.get(n) is the nth player the screen made. press sends a
 * touch down and a touch up, and it returns the drawable shown while the button is held. The tests
 * compare button images and player states after each step.
 */
package jp.lorvevel.ringtone.downloader.tetsujin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.tetsujin.app.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    @Rule
    public final TestSupport support = new TestSupport();
    private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
    private MainActivity activity;

    private void open(Music music) {
        // MediaInfo(1000, 0) gives a one-second track with no preparation delay; the first test
        // relies on this when it waits 1100 ms for playback to end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(TestSupport.app(), music.getUri()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        activity = TestSupport.openDetail(music);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int press(int id) {
        ImageView button = (ImageView) activity.findViewById(id);
        // The image is read between the down and up events to capture the pressed-state drawable.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        int pressed = shadowOf(button.getDrawable()).getCreatedFromResId();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        TestSupport.idle();
        return pressed;
    }

    private int image(int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailShowsSongPlaysStopsAndLinksBackToItsPage() throws Exception {
        TestSupport.store("content_rid=11&title=First&artist=Ann&tieup=Film");
        Music second = TestSupport.store("content_rid=12&title=Second&artist=Ben&tieup=Show");
        open(second);
        assertEquals("Second Ben Show", text(R.id.title) + " " + text(R.id.artist) + " " + text(R.id.tieup));

        assertEquals(R.drawable.selector_btn_player_play, press(R.id.btn_player_play));
        assertEquals(R.drawable.btn_player_play_on, image(R.id.btn_player_play));
        // While playing, the play button shows its on image.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        assertEquals(R.drawable.btn_player_stop_on, press(R.id.btn_player_stop));
        assertEquals(R.drawable.selector_btn_player_stop, image(R.id.btn_player_stop));
        assertEquals(R.drawable.selector_btn_player_play, image(R.id.btn_player_play));
        // Stop releases the player, so the next play has to create a second one.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());

        press(R.id.btn_player_play);
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        // 1100 ms is past the end of the one-second track, so completion returns the play button
        // to its idle selector.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(R.drawable.selector_btn_player_play, image(R.id.btn_player_play));

        activity.findViewById(R.id.btn_back_webpage).performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://localhost:18080/music/detail?music_id=12", link.getDataString());
    }

    @Test
    public void leavingTheScreenReleasesThePlayer() throws Exception {
        open(TestSupport.store("content_rid=11&title=First&artist=Ann&tieup=Film"));
        assertEquals("First", text(R.id.title));
        press(R.id.btn_player_play);
        // Pausing and stopping the activity must release the player, and after restart a new press
        // of play makes a fresh player at index 1.
        TestSupport.controller.pause().stop();
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        TestSupport.controller.restart().start().resume();
        press(R.id.btn_player_play);
        assertTrue(players.size() == 2 && players.get(1).getState() == ShadowMediaPlayer.State.STARTED);
    }
}
