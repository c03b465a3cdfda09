/*
 * Appends crash reports to a text file in app-private storage, starting each entry with a
 * timestamp line. It then passes the crash on to the handler that was the default when this object
 * was constructed. report adds free-text entries to the same file.
 */
package jp.lorvevel.ringtone.downloader.common.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * 未捕捉例外をレポートファイルに書き出し、それまでのハンドラに渡す
 */
public class BugReporter implements Thread.UncaughtExceptionHandler {
    public static final String REPORT_FILE = "bug_report.txt";

    private final Context mContext;
    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public BugReporter(Context context) {
        mContext = context;
        // Captured at construction, so building this object before installing it keeps the
        // previous handler rather than this one.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try (PrintWriter writer = open()) {
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (mDefaultHandler != null) {
            // Forwarding keeps whatever crash handling was in place before this object was
            // created.
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * レポートファイルに一件書き足す
     */
    public void report(String text) throws IOException {
        try (PrintWriter writer = open()) {
            writer.println(text);
        }
    }

    private PrintWriter open() throws IOException {
        // FileWriter in append mode keeps earlier reports, and the header line marks where each
        // entry starts.
        PrintWriter writer = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), REPORT_FILE), true));
        writer.println("--- " + new Date());
        return writer;
    }
}
