/*
 * Debug settings screen that links six preference keys to actions: open the configured site, open
 * its debug page, delete the music database, delete all music files, throw a test exception, and
 * show a database-broken report dialog. The activity and the DebugPreferenceHeader fragment share
 * the same static listener factories, so the same keys behave the same in either host. Each key is
 * looked up and skipped if it is absent from the loaded preference XML.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;

import jp.lorvevel.operation_board.sdk.Debug;
import jp.lorvevel.operation_board.sdk.app.BasePreferenceActivity;
import jp.lorvevel.operation_board.sdk.app.BasePreferenceFragment;
import jp.lorvevel.operation_board.sdk.util.AlertDialogMaker;
import jp.lorvevel.ringtone.downloader.ApplicationConfig;
import jp.lorvevel.ringtone.downloader.common.db.MusicDbHelper;
import jp.lorvevel.ringtone.downloader.common.manager.MusicManager;
import jp.lorvevel.ringtone.downloader.tetsujin.R;
import jp.lorvevel.ringtone.downloader.tetsujin.reporter.ReporterDbCheckTask;

public class PreferenceActivity extends BasePreferenceActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Preference p;

        // "site_url" opens the configured site_url value as it is. "goto_debugpage" opens the same
        // value with "/debug/" appended.
        p = findPreference("site_url");
        if (p != null) {
            p.setOnPreferenceClickListener(getListener(PreferenceActivity.this, "site_url", ""));
        }
        p = findPreference("goto_debugpage");
        if (p != null) {
            p.setOnPreferenceClickListener(getListener(PreferenceActivity.this, "site_url", "/debug/"));
        }

        p = findPreference("remove_db");
        if (p != null) {
            p.setOnPreferenceClickListener(PreferenceActivity.getDbRemoveListener(PreferenceActivity.this));
        }

        p = findPreference("remove_file");
        if (p != null) {
            p.setOnPreferenceClickListener(PreferenceActivity.getFileRemoveListener(PreferenceActivity.this));
        }

        p = findPreference("throw_exception");
        if (p != null) {
            p.setOnPreferenceClickListener(PreferenceActivity.getThrowExceptionListener(PreferenceActivity.this));
        }
        p = findPreference("post_database_broken");
        if (p != null) {
            p.setOnPreferenceClickListener(PreferenceActivity.getPostDatabaseBroken(PreferenceActivity.this));
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only DebugPreferenceHeader may be loaded as a fragment. Any other class name is
        // rejected.
        return DebugPreferenceHeader.class.getName().equals(fragmentName);
    }

    @Override
    protected int getPreferenceMain() {
        return R.xml.preference_debug;
    }

    @Override
    protected int getPreferenceHeader() {
        return R.xml.preference_headers;
    }

    //  リスナ系

    protected static Preference.OnPreferenceClickListener getListener(final Context context, final String param_name, final String extra) {
        return new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Debug.logd("params:" + ApplicationConfig.getInstance(context).params());
                // The link is built from the config key's value followed by extra, then opened
                // with ACTION_VIEW.
                intent.setData(Uri.parse(ApplicationConfig.getInstance(context).params().get(param_name) + extra));
                context.startActivity(intent);
                // Returning false leaves the click unconsumed, so default preference handling
                // still runs.
                return false;
            }
        };
    }

    protected static Preference.OnPreferenceClickListener getFileRemoveListener(final Activity activity) {
        return new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Deletes the files first, then confirms with an OK dialog.
                MusicManager.deleteAllMusicFiles(activity);
                AlertDialogMaker.createOkDialog(activity, R.string.dialog_remove_file).show();
                return false;
            }
        };
    }

    protected static Preference.OnPreferenceClickListener getDbRemoveListener(final Activity activity) {
        return new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // delete database
                MusicDbHelper helper = new MusicDbHelper(activity);
                helper.deleteDb();
                AlertDialogMaker.createOkDialog(activity, R.string.dialog_remove_db).show();
                return false;
            }
        };
    }

    protected static Preference.OnPreferenceClickListener getThrowExceptionListener(Activity activity) {
        return new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // debug exception
                throw new RuntimeException("this is debug exception");

            }
        };
    }

    protected static Preference.OnPreferenceClickListener getPostDatabaseBroken(final Activity activity) {
        return new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Dialog dialog = AlertDialogMaker.createErrorDialog(activity, R.string.dialog_error_database_broken, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The check task only runs when the error dialog's button is pressed.
                        // Opening the preference alone only shows the dialog.
                        ReporterDbCheckTask task = new ReporterDbCheckTask(activity);
                        task.execute();
                    }
                }).create();
                dialog.show();
                return false;
            }
        };
    }

    /**
     * Fragment form of the same screen. It wires each key through getActivity() exactly as the
     * activity does.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class DebugPreferenceHeader extends BasePreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            Preference p;

            p = findPreference("site_url");
            if (p != null) {
                p.setOnPreferenceClickListener(getListener(getActivity(), "site_url", ""));
            }
            p = findPreference("goto_debugpage");
            if (p != null) {
                p.setOnPreferenceClickListener(getListener(getActivity(), "site_url", "/debug/"));
            }

            p = findPreference("remove_db");
            if (p != null) {
                p.setOnPreferenceClickListener(PreferenceActivity.getDbRemoveListener(getActivity()));
            }

            p = findPreference("remove_file");
            if (p != null) {
                p.setOnPreferenceClickListener(PreferenceActivity.getFileRemoveListener(getActivity()));
            }

            p = findPreference("throw_exception");
            if (p != null) {
                p.setOnPreferenceClickListener(PreferenceActivity.getThrowExceptionListener(getActivity()));
            }
            p = findPreference("post_database_broken");
            if (p != null) {
                p.setOnPreferenceClickListener(PreferenceActivity.getPostDatabaseBroken(getActivity()));
            }
        }

        @Override
        protected int getPreferenceId() {
            // Loads the same XML as getPreferenceMain, so both hosts show the same keys.
            return R.xml.preference_debug;
        }
    }


}
