/*
 * Counts how often a LINE sound has been set, as one int in default shared preferences.
 * MusicManager.setRingtone increments it for both LINE types.
 */
package jp.lorvevel.ringtone.downloader.common.manager;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * LINEの音を設定した回数
 */
@SuppressWarnings("deprecation")
public class RingtoneSetUpCountManager {
    private static final String KEY_LINE_NOTIFICATION = "setup_count_line_notification";

    public static void countUpLineNotification(Context context) {
        // Reads the stored count, which is 0 when absent, and commits the count plus one
        // synchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(KEY_LINE_NOTIFICATION, getSetUpCountOfLineNotification(context) + 1).commit();
    }

    public static int getSetUpCountOfLineNotification(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_LINE_NOTIFICATION, 0);
    }
}
