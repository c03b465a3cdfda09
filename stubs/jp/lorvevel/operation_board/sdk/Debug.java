/* Stand-in for the maker's SDK class (not served by any registry): log output through android.util.Log. */
package jp.lorvevel.operation_board.sdk;

import android.util.Log;

public class Debug {
    private static final String TAG = "Debug";

    public static void logd(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logd(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    public static void loge(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
