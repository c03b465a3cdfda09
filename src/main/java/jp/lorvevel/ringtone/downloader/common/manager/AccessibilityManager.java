/*
 * Counts how often the accessibility service was started, as one int in default shared
 * preferences.
 */
package jp.lorvevel.ringtone.downloader.common.manager;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Accessibilityサービスの起動回数
 */
@SuppressWarnings("deprecation")
public class AccessibilityManager {
    private static final String KEY_BOOT_COUNT = "accessibility_boot_count";

    public static void bootAccessibilityCountup(Context context) {
        // Reads the current count, which is 0 when unset, and commits the count plus one
        // synchronously.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(KEY_BOOT_COUNT, getBootAccessiblityCount(context) + 1).commit();
    }

    public static int getBootAccessiblityCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_BOOT_COUNT, 0);
    }
}
