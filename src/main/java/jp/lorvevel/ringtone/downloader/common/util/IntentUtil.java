/*
 * Small builder that opens a URL or Uri in an external app. An externalLink overload stores an
 * ACTION_VIEW intent, and startIt later launches it from the wrapped activity. The string-resource
 * overload resolves through the activity, then parses the text as a Uri.
 */
package jp.lorvevel.ringtone.downloader.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class IntentUtil {
    private Intent mIntent;
    private Activity mActivity;

    public IntentUtil(Activity activity) {
        mActivity = activity;
    }

    public IntentUtil externalLink(Uri uri) {
        mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setData(uri);

        return this;
    }
    public IntentUtil externalLink(String url) {
        return externalLink(Uri.parse(url));
    }
    public IntentUtil externalLink(int string_id) {
        return externalLink(mActivity.getString(string_id));
    }
    /**
     * Does nothing if no externalLink call came first. If no app can handle the intent, a short
     * toast is shown instead of crashing.
     */
    public void startIt() {
        if (mIntent != null) {
            try {
                mActivity.startActivity(mIntent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(mActivity, "Activity not found", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
