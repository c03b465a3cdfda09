/*
 * Help screen that inflates a fixed layout. Once the activity exists, it asks MainActivity to set
 * up its screen with the help title and no footer.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

import jp.lorvevel.ringtone.downloader.tetsujin.R;
import jp.lorvevel.ringtone.downloader.tetsujin.app.activity.MainActivity;

/**
 * ヘルプ画面
 */
public class HelpFragment extends SherlockFragment {

    public static HelpFragment getInstance(Bundle args) {
        HelpFragment fragment = new HelpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_help, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // This call needs the activity attached, which is why it runs in onActivityCreated. The
        // host must be MainActivity, or the cast throws.
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).initScreenWithoutFooter(R.string.title_help);
    }
}
