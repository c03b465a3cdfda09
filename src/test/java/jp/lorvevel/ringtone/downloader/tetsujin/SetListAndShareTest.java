package jp.lorvevel.ringtone.downloader.tetsujin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.common.manager.MusicManager;
import jp.lorvevel.ringtone.downloader.common.media.MusicType;
import jp.lorvevel.ringtone.downloader.tetsujin.app.activity.MainActivity;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.SetMusicListFragment;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.ShareDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class SetListAndShareTest {
    @Rule
    public final TestSupport support = new TestSupport();

    @Test
    public void setSoundsListShowsEachTypesSong() throws Exception {
        Music chime = TestSupport.store("content_rid=31&title=Chime&artist=A");
        Music bell = TestSupport.store("content_rid=32&title=Bell&artist=B");
        ShadowContentResolver.registerProviderInternal("media", new SetSoundTest.MediaProvider());
        MusicManager.getInstance(TestSupport.app()).setRingtone(MusicType.line_notification, chime);
        MusicManager.getInstance(TestSupport.app()).setRingtone(MusicType.default_ringtone, bell);
        MainActivity activity = TestSupport.launch(null);
        activity.findViewById(R.id.top_show_selected_ringtone).performClick();
        ListView list = ((SetMusicListFragment) TestSupport.screen(activity)).getListView();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.title);
            rows.append(title.getText()).append(' ');
        }
        assertEquals("Bell 未設定 未設定 Chime 未設定", rows.toString().trim());
    }

    @Test
    public void shareDialogSendsTheSiteLink() {
        MainActivity activity = TestSupport.launch(null);
        ShareDialogFragment.getInstance().show(activity.getSupportFragmentManager(), "share");
        TestSupport.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.link_external_service)));
    }
}
