/*
 * Dialog fragment that asks the user to open the system accessibility settings. The positive
 * button launches that settings screen, and the negative button only closes the dialog.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.actionbarsherlock.app.SherlockDialogFragment;

import jp.lorvevel.ringtone.downloader.tetsujin.R;

/**
 * LINEの音を鳴らすためにユーザー補助のサービスを有効にするよう促す
 */
public class AccessibilitySettingDialogFragment extends SherlockDialogFragment {

    public static AccessibilitySettingDialogFragment getInstance() {
        // Uses the implicit no-argument constructor, which the framework also uses when it
        // recreates the fragment.
        return new AccessibilitySettingDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built in onCreateDialog so that the fragment manager can rebuild it after
        // a configuration change.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_accessibility_title)
                .setMessage(R.string.dialog_accessibility_message)
                .setPositiveButton(R.string.dialog_accessibility_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
