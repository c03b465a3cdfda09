/*
 * Stand-in for the maker's SDK class (not served by any registry): a preference screen built
 * from headers on API 11 and later, and from one preference XML below.
 */
package jp.lorvevel.operation_board.sdk.app;

import android.os.Build;
import android.os.Bundle;

import java.util.List;

@SuppressWarnings("deprecation")
public abstract class BasePreferenceActivity extends android.preference.PreferenceActivity {

    protected abstract int getPreferenceMain();

    protected abstract int getPreferenceHeader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            addPreferencesFromResource(getPreferenceMain());
        }
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(getPreferenceHeader(), target);
    }
}
