/*
 * Finds installed apps that can handle the set-alarm intent, without blocking the UI thread. The
 * listener gets onSearchStart before the background work and onSearchComplete with the results
 * afterwards. Each result holds the app's package name, label and icon.
 */
package jp.lorvevel.ringtone.downloader.common.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.provider.AlarmClock;

import java.util.ArrayList;
import java.util.List;

/**
 * アラームを設定できるアプリを探す
 */
public class AlarmSearchTask extends AsyncTask<Void, Void, List<AlarmSearchTask.AppInfo>> {
    private final Context mContext;
    private final OnSearchListener mListener;

    public interface OnSearchListener {
        void onSearchStart();

        void onSearchComplete(List<AppInfo> appList);
    }

    public static class AppInfo {
        public String package_name;
        public String app_name;
        public Drawable icon;
    }

    public AlarmSearchTask(Context context, OnSearchListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        mListener.onSearchStart();
    }

    @Override
    protected List<AppInfo> doInBackground(Void... params) {
        PackageManager pm = mContext.getPackageManager();
        List<AppInfo> list = new ArrayList<AppInfo>();
        // With flag 0, every matching activity is listed, so an app with several matching
        // activities appears once per activity. When no app matches, the list is empty.
        for (ResolveInfo info : pm.queryIntentActivities(new Intent(AlarmClock.ACTION_SET_ALARM), 0)) {
            AppInfo app = new AppInfo();
            app.package_name = info.activityInfo.packageName;
            // The label and icon are loaded here, in the background, because both read the app's
            // resources.
            app.app_name = info.loadLabel(pm).toString();
            app.icon = info.loadIcon(pm);
            list.add(app);
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<AppInfo> appList) {
        mListener.onSearchComplete(appList);
    }
}
