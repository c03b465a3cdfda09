/*
 * Stand-in for the maker's SDK class (not served by any registry): a list dialog of apps; a tap
 * launches the chosen package.
 */
package jp.lorvevel.operation_board.sdk.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ChooserDialogBuilder {
    private final Context mContext;
    private final List<String> mPackages = new ArrayList<String>();
    private final List<String> mNames = new ArrayList<String>();
    private final List<Drawable> mIcons = new ArrayList<Drawable>();

    public ChooserDialogBuilder(Context context) {
        mContext = context;
    }

    public ChooserDialogBuilder add(String packageName, String appName, Drawable icon) {
        mPackages.add(packageName);
        mNames.add(appName);
        mIcons.add(icon);
        return this;
    }

    public Dialog build() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                android.R.layout.select_dialog_item, android.R.id.text1, mNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setCompoundDrawablesWithIntrinsicBounds(mIcons.get(position), null, null, null);
                return view;
            }
        };
        return new AlertDialog.Builder(mContext).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mPackages.get(which));
                if (intent != null) {
                    mContext.startActivity(intent);
                }
            }
        }).create();
    }
}
