/*
 * Dialog whose share button sends plain text through the system chooser, then closes. The text is
 * the share message followed by the link string.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import jp.lorvevel.ringtone.downloader.tetsujin.R;

/**
 * アプリのサイトのリンクを共有する
 */
public class ShareDialog extends Dialog {

    public ShareDialog(final SherlockFragmentActivity activity) {
        super(activity);
        setContentView(R.layout.dialog_share);
        setTitle(R.string.dialog_share_title);
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The two string resources are joined directly, so any separator between them must
                // be part of the resources.
                intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text)
                        + activity.getString(R.string.link_external_service));
                // createChooser makes the system list the target apps each time, under the same
                // title as this dialog.
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.dialog_share_title)));
                dismiss();
            }
        });
    }
}
