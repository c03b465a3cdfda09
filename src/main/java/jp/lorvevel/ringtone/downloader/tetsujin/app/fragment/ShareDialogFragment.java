/*
 * Wraps ShareDialog in a fragment so it can be shown through a fragment manager; onCreateDialog
 * builds a new ShareDialog on each call.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.fragment;

import android.app.Dialog;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import jp.lorvevel.ringtone.downloader.tetsujin.app.dialog.ShareDialog;

/**
 * アプリの共有
 *
 */
public class ShareDialogFragment extends SherlockDialogFragment {

	public static ShareDialogFragment getInstance() {
		return new ShareDialogFragment();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new ShareDialog(getSherlockActivity());
	}
}
