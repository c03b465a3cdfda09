/* Stand-in for the maker's SDK class (not served by any registry): a wait dialog. */
package jp.lorvevel.operation_board.sdk.util;

import android.app.ProgressDialog;
import android.content.Context;

@SuppressWarnings("deprecation")
public class ProgressDialogMaker {

    public static ProgressDialog createWaitDialog(Context context, int message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(context.getString(message));
        dialog.setCancelable(false);
        return dialog;
    }
}
