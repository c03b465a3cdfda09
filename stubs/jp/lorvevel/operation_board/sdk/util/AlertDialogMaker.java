/* Stand-in for the maker's SDK class (not served by any registry): builders of the common dialogs. */
package jp.lorvevel.operation_board.sdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogMaker {

    public static AlertDialog.Builder createErrorDialog(Context context, int message, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle("エラー").setMessage(message)
                .setCancelable(false).setPositiveButton(android.R.string.ok, listener);
    }

    public static AlertDialog.Builder createServerErrorDialog(Context context, int status, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle("エラー").setMessage("サーバーエラー (" + status + ")")
                .setCancelable(false).setPositiveButton(android.R.string.ok, listener);
    }

    public static AlertDialog.Builder createOkDialog(Context context, int message) {
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null);
    }

    public static AlertDialog.Builder createStringListDialog(Context context, String title, int arrayId, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setItems(arrayId, listener);
    }

    public static DialogInterface.OnClickListener getFinishListener(final Activity activity) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        };
    }
}
