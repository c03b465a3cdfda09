/*
 * Download progress screen whose message first shows the title argument. showWriting later
 * replaces the message with a string resource and shows or hides the progress bar.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jp.lorvevel.operation_board.sdk.app.SimpleDownloadNoDialogFragment;
import jp.lorvevel.ringtone.downloader.tetsujin.R;

/**
 * ダウンロード中の画面
 */
public class CoolDownloadDialogFragment extends SimpleDownloadNoDialogFragment {

    /**
     * The arguments should include a "title" string, which onCreateView reads; without it, the
     * message is left empty.
     */
    public static CoolDownloadDialogFragment getInstance(Bundle args) {
        CoolDownloadDialogFragment fragment = new CoolDownloadDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_download, container, false);
        ((TextView) root.findViewById(R.id.message)).setText(getArguments().getString("title"));
        return root;
    }

    /**
     * メッセージを差し替え、プログレスバーの表示を切り替える
     */
    public void showWriting(int titleId, boolean showProgress) {
        ((TextView) getView().findViewById(R.id.message)).setText(titleId);
        // Both lines need the view to exist, because getView is null before onCreateView.
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift.
        getView().findViewById(R.id.progress).setVisibility(showProgress ? View.VISIBLE : View.INVISIBLE);
    }
}
