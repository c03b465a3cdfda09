/*
 * Robolectric tests for MainActivity's top screen, options menu, help screen, storage check and
 * share dialog. Most tests start the activity through TestSupport.launch and read the shown
 * fragment with TestSupport.screen. The storage test builds the activity itself because the
 * unmounted state has to be set before setup. Menu visibility is checked on the menu of a
 * standalone PopupMenu, which the activity's panel callbacks fill and prepare.
 */
package jp.lorvevel.ringtone.downloader.tetsujin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import jp.lorvevel.ringtone.downloader.tetsujin.app.activity.MainActivity;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.HelpFragment;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.ShareDialogFragment;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.TopListFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final TestSupport support = new TestSupport();

    @Test
    public void topScreenMenuHelpUpBackAndClose() {
        MainActivity activity = TestSupport.launch(null);
        assertTrue(TestSupport.screen(activity) instanceof TopListFragment);
        assertEquals("楽曲リスト", ((TextView) activity.findViewById(R.id.top_select_ringtone)).getText().toString());
        assertEquals("設定中の音", ((TextView) activity.findViewById(R.id.top_show_selected_ringtone)).getText().toString());
        assertEquals("サイトで着うたを探す", ((TextView) activity.findViewById(R.id.top_search_other_ringtone)).getText().toString());

        // The PopupMenu only supplies an empty Menu; onCreatePanelMenu adds the items and
        // onPreparePanel applies the visibility for the current screen.
        Menu menu = new PopupMenu(activity, activity.findViewById(R.id.content)).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        // On the top screen the list entry is hidden, while help and close stay visible.
        assertFalse(menu.findItem(R.id.menu_list).isVisible());
        assertTrue(menu.findItem(R.id.menu_help).isVisible());
        assertTrue(menu.findItem(R.id.menu_close).isVisible());

        shadowOf(activity).clickMenuItem(R.id.menu_help);
        assertTrue(TestSupport.screen(activity) instanceof HelpFragment);
        // Both the home item here and the back key below return from help to the top list.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(TestSupport.screen(activity) instanceof TopListFragment);

        shadowOf(activity).clickMenuItem(R.id.menu_help);
        assertTrue(TestSupport.screen(activity) instanceof HelpFragment);
        activity.onBackPressed();
        assertTrue(TestSupport.screen(activity) instanceof TopListFragment);

        // Close finishes the activity itself, not just the current screen.
        shadowOf(activity).clickMenuItem(R.id.menu_close);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void helpScreenShowsHelpTextAndEmptiesFooter() {
        MainActivity activity = TestSupport.launch(null);
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        HelpFragment help = (HelpFragment) TestSupport.screen(activity);
        TextView text = (TextView) help.getView().findViewById(R.id.help_text);
        assertEquals(activity.getString(R.string.help_text), text.getText().toString());
        // The help screen leaves the footer with no child views.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.footer)).getChildCount());
    }

    @Test
    public void unmountedStorageShowsErrorThatFinishes() {
        // Set before setup so that the activity sees unmounted storage when it checks during
        // start-up.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_sdcard_unmounted_showapp), shadowOf(dialog).getMessage().toString());
        // Confirming the error dialog finishes the activity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareDialogSendsTheSiteLink() {
        MainActivity activity = TestSupport.launch(null);
        ShareDialogFragment.getInstance().show(activity.getSupportFragmentManager(), "share");
        TestSupport.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser wraps the actual send intent in EXTRA_INTENT, and the shared text must
        // include the site link string.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(activity.getString(R.string.link_external_service)));
    }
}
