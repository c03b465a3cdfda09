package jp.lorvevel.ringtone.downloader.tetsujin;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import jp.lorvevel.ringtone.downloader.common.util.BugReporter;
import jp.lorvevel.ringtone.downloader.tetsujin.app.TetsujinApplication;

@RunWith(RobolectricTestRunner.class)
public class BugReporterTest {

    @Test
    public void uncaughtExceptionIsWrittenThenHandedToPreviousHandler() throws Exception {
        final Throwable[] handedOn = new Throwable[1];
        Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
        try {
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
            TetsujinApplication app = (TetsujinApplication) RuntimeEnvironment.getApplication();
            app.onCreate();
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("crash for the report");
            });
            thread.start();
            thread.join();

            String report = new String(Files.readAllBytes(new File(app.getFilesDir(), BugReporter.REPORT_FILE).toPath()), "UTF-8");
            assertTrue(report, report.contains("IllegalStateException: crash for the report"));
            assertSame(IllegalStateException.class, handedOn[0].getClass());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(saved);
        }
    }
}
