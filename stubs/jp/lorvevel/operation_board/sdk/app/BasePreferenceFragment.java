/* Stand-in for the maker's SDK class (not served by any registry): loads getPreferenceId(). */
package jp.lorvevel.operation_board.sdk.app;

import android.os.Bundle;
import android.preference.PreferenceFragment;

@SuppressWarnings("deprecation")
public abstract class BasePreferenceFragment extends PreferenceFragment {

    protected abstract int getPreferenceId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(getPreferenceId());
    }
}
