/*
 * Robolectric tests for the stored-song list: its default order, opening a detail, deleting by
 * long press, the three sort buttons, leaving while it loads, and the empty state. openList goes
 * from the top screen to the list and returns its ListView. sort clicks a button and reads the row
 * titles, joined by spaces, from whichever list fragment is then on screen. storeThree gives the
 * songs title kana and artist kana in different orders, so each sort yields a distinct sequence.
 */
package jp.lorvevel.ringtone.downloader.tetsujin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.common.manager.MusicManager;
import jp.lorvevel.ringtone.downloader.tetsujin.app.activity.MainActivity;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.MusicDetailFragment;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.MusicListFragment;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.TopListFragment;

@RunWith(RobolectricTestRunner.class)
public class MusicListTest {
    @Rule
    public final TestSupport support = new TestSupport();
    private MainActivity activity;

    private ListView openList() {
        activity = TestSupport.launch(null);
        activity.findViewById(R.id.top_select_ringtone).performClick();
        return ((MusicListFragment) TestSupport.screen(activity)).getListView();
    }

    private String sort(int button) {
        activity.findViewById(button).performClick();
        return TestSupport.rows(((MusicListFragment) TestSupport.screen(activity)).getListView(), R.id.title);
    }

    private void storeThree() throws Exception {
        // By title kana the order is Cat, Bee, Ant, and by artist kana it is Bee, Ant, Cat; rids 1
        // to 3 make Bee the oldest and Ant the newest.
        TestSupport.store("content_rid=1&title=Bee&title_kana=いい&artist=Zed&artist_kana=あか");
        TestSupport.store("content_rid=2&title=Cat&title_kana=ああ&artist=Amy&artist_kana=うう");
        TestSupport.store("content_rid=3&title=Ant&title_kana=うう&artist=Max&artist_kana=いい");
    }

    @Test
    public void listShowsNewestFirstAndTapOpensDetail() throws Exception {
        storeThree();
        ListView list = openList();
        // Newest first: Ant was stored last and Bee first.
        assertEquals("Ant Cat Bee", TestSupport.rows(list, R.id.title));
        assertEquals("Max Amy Zed", TestSupport.rows(list, R.id.artist));

        // The item at row 1 is Cat, and clicking it must open the detail screen with Cat's id.
        Music cat = (Music) list.getAdapter().getItem(1);
        list.performItemClick(null, 1, 1);
        MusicDetailFragment detail = (MusicDetailFragment) TestSupport.screen(activity);
        assertEquals(cat.id, detail.getArguments().getInt(MusicDetailFragment.MUSIC_ID));
    }

    @Test
    public void longPressFirstEntryDeletesRowAndFile() throws Exception {
        storeThree();
        ListView list = openList();
        Music ant = (Music) list.getAdapter().getItem(0);
        // Row 0 is the newest song, Ant, and the first item of the long-press dialog deletes both
        // its row and its file.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        list = ((MusicListFragment) TestSupport.screen(activity)).getListView();
        assertEquals("Cat Bee", TestSupport.rows(list, R.id.title));
        assertEquals(2, MusicManager.getInstance(activity).all().size());
        assertFalse(new File(ant.getUri().getPath()).exists());
    }

    @Test
    public void sortButtonsToggleOrderAndHighlightOnlyThemselves() throws Exception {
        storeThree();
        TestSupport.store("content_rid=4&title=Bug");
        openList();
        // Each song's kana, else its title or artist: one order even when only some have kana.
        assertEquals("Bug Cat Bee Ant", sort(R.id.btn_sort_title));
        // A second click on the same button reverses the order, so Bug moves from first to last.
        // Bug has no kana and is placed by its Latin title, which sorts ahead of the others' kana.
        assertEquals("Ant Bee Cat Bug", sort(R.id.btn_sort_title));
        ImageView title = (ImageView) activity.findViewById(R.id.btn_sort_title);
        ImageView artist = (ImageView) activity.findViewById(R.id.btn_sort_artist);
        // After a title sort only the title button shows its on image, and the artist button keeps
        // its selector.
        assertEquals(R.drawable.btn_sort_title_on, shadowOf(title.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.selector_btn_sort_artist, shadowOf(artist.getDrawable()).getCreatedFromResId());

        // Artist kana order is Bee, Ant, Cat. Bug, stored with no artist or kana, comes first.
        // Highlighting then moves from the title button to the artist button.
        assertEquals("Bug Bee Ant Cat", sort(R.id.btn_sort_artist));
        assertEquals(R.drawable.selector_btn_sort_title, shadowOf(title.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.btn_sort_artist_on, shadowOf(artist.getDrawable()).getCreatedFromResId());

        // The first download sort is oldest first by rids 1 to 4, giving Bee Cat Ant Bug, and the
        // second click reverses it.
        assertEquals("Bee Cat Ant Bug", sort(R.id.btn_sort_download));
        assertEquals("Bug Ant Cat Bee", sort(R.id.btn_sort_download));
    }

    @Test
    public void leavingListWhileItLoadsReturnsToTop() {
        activity = TestSupport.launch(null);
        activity.findViewById(R.id.top_select_ringtone).performClick();
        // Idling the main looper lets the list begin loading, and going back while it loads must
        // still land on the top list.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(TestSupport.screen(activity) instanceof TopListFragment);
    }

    @Test
    public void emptyListShowsTextAndSearchMoreLink() {
        ListView list = openList();
        assertEquals(0, list.getAdapter().getCount());
        // With no songs the empty text is shown, and its link opens the external search link
        // string as a view intent.
        assertTrue(activity.findViewById(R.id.empty_text).isShown());
        activity.findViewById(R.id.empty_search_more).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(activity.getString(R.string.link_external_service), intent.getDataString());
    }
}
