/*
 * Robolectric tests for DownloaderActivity, which takes a download link, fetches the song file
 * from a local test site and stores it. startSite writes a three-byte file as music/77.3gp in a
 * temporary folder and serves it on the port of the configured site URL. A content_rid of 77
 * therefore downloads, while other rids get a 404. The tests cover the successful path through to
 * the detail screen, a server error, an unreachable site and links missing required parameters. In
 * each error case, pressing the error dialog's positive button finishes the activity.
 */
package jp.lorvevel.ringtone.downloader.tetsujin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import jp.lorvevel.ringtone.downloader.ApplicationConfig;
import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.common.db.model.MusicModel;
import jp.lorvevel.ringtone.downloader.common.exception.BrokenUrlException;
import jp.lorvevel.ringtone.downloader.common.util.DownloadUri;
import jp.lorvevel.ringtone.downloader.tetsujin.app.activity.DownloaderActivity;
import jp.lorvevel.ringtone.downloader.tetsujin.app.activity.MainActivity;
import site.RingtoneSite;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Rule
    public final TestSupport support = new TestSupport();
    @Rule
    public final TemporaryFolder siteDir = new TemporaryFolder();

    private HttpServer startSite() throws Exception {
        Files.write(new File(siteDir.newFolder("music"), "77.3gp").toPath(), new byte[]{7, 7, 7});
        // Only the port is taken from the configured URL, so the app's own request reaches this
        // server without any change to the config.
        int port = Uri.parse(ApplicationConfig.getInstance(TestSupport.app()).params().site_url()).getPort();
        return RingtoneSite.start(port, siteDir.getRoot());
    }

    /**
     * setup runs create, start and resume; idle then lets the download work that the activity
     * started proceed.
     */
    private DownloaderActivity download(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        DownloaderActivity activity = Robolectric.buildActivity(DownloaderActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * Checks that the message contains the text rather than equals it, because for a server error
     * the test knows only the status code, such as 404.
     */
    private void assertErrorDialogFinishes(DownloaderActivity activity, String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains(message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkDownloadsRegistersAndOpensDetail() throws Exception {
        HttpServer site = startSite();
        try {
            DownloaderActivity activity = download("tetsujin://download?content_rid=77&title=Song&artist=Singer&tieup=Drama");
            TextView message = (TextView) activity.findViewById(R.id.message);
            assertEquals(activity.getString(R.string.dialog_now_writing_title), message.getText().toString());
            // After 500 ms of main-looper time the message changes to the complete text, and a
            // further 500 ms lets the activity move on to the detail screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(activity.getString(R.string.dialog_now_writing_title_complete), message.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

            Music music = new MusicModel(activity).all().get(0);
            assertEquals("Song", music.title);
            assertEquals("Drama", music.tieup);
            // The stored file must hold exactly the three bytes the site served.
            assertArrayEquals(new byte[]{7, 7, 7}, Files.readAllBytes(new File(music.getUri().getPath()).toPath()));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            Bundle args = next.getBundleExtra(MainActivity.KEY_INTENT_BUNDLE);
            assertEquals(MainActivity.ACTION_TYPE_DETAIL, args.getInt(MainActivity.KEY_ACTION_TYPE));
            // The detail screen is opened for the new row, whose id is passed in the bundle under
            // KEY_DETAIL_ID.
            assertEquals(music.id, args.getInt(MainActivity.KEY_DETAIL_ID));
            assertTrue(activity.isFinishing());
        } finally {
            site.stop(0);
        }
    }

    @Test
    public void missingFileIsServerErrorAndUnreachableSiteIsValidationError() throws Exception {
        HttpServer site = startSite();
        DownloaderActivity activity;
        try {
            activity = download("tetsujin://download?content_rid=78&title=None");
        } finally {
            // The server is stopped before the second download. The site is then unreachable,
            // which is reported as a validation error and not as a server error.
            site.stop(0);
        }
        assertErrorDialogFinishes(activity, "404");

        activity = download("tetsujin://download?content_rid=77&title=Song");
        assertErrorDialogFinishes(activity, activity.getString(R.string.dialog_error_validation));
    }

    @Test
    public void linkWithoutRidOrTitleIsBroken() throws Exception {
        DownloaderActivity activity = download("tetsujin://download?title=Song");
        assertErrorDialogFinishes(activity, activity.getString(R.string.dialog_error_broken_url));
        try {
            // DownloadUri itself rejects a link that has a rid but no title by throwing
            // BrokenUrlException.
            new DownloadUri(Uri.parse("tetsujin://download?content_rid=5"));
            fail();
        } catch (BrokenUrlException expected) {
        }
    }
}
