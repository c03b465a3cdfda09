/*
 * Builds the settings dialog for one music item from the arguments given to getInstance.
 * createDialog reads the title, artist, raw id, uri, category type, contact type and reset flag
 * from the Bundle and passes them to a SettingDialog. A category type of -1, which is also the
 * default when the key is absent, skips building a Music object, so only the title and reset flag
 * reach the dialog. Once a ringtone is set, the line_ringtone and line_notification categories may
 * first open the accessibility setting dialog, and the back stack is then popped.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ExpandableListView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;

import jp.lorvevel.operation_board.sdk.Debug;
import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.common.manager.AccessibilityManager;
import jp.lorvevel.ringtone.downloader.common.manager.RingtoneSetUpCountManager;
import jp.lorvevel.ringtone.downloader.common.media.MusicType;
import jp.lorvevel.ringtone.downloader.tetsujin.app.dialog.SettingDialog;

/**
 * 設定ダイアログのフラグメント処理
 *
 */
public class SettingDialogFragment extends SherlockDialogFragment {

    private ContactListFragment.ContactExpandableListAdapter mAdapter;
    private ExpandableListView mListview;

    public static final String KEY_MUSIC_TITLE = "music_title";
    public static final String KEY_MUSIC_ARTIST = "music_artist";
    public static final String KEY_MUSIC_RAW_ID = "music_raw_id";
    public static final String KEY_MUSIC_CATEGORY_TYPE = "category_type";
    public static final String KEY_MUSIC_URI = "uri";
    public static final String KEY_CONTACT_TYPE = "contact_type";
    public static final String KEY_CONTACT_RESETFLG = "contact_resetflg";

    /**
     * インスタンス取得
     *
     * @param bundle パラメータ
     * @return
     */
    public static SettingDialogFragment getInstance(Bundle bundle) {
        // The bundle is stored with setArguments and read back with getArguments in createDialog,
        // so a null bundle here makes the first get call there throw.
        SettingDialogFragment fragment = new SettingDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDialog();
    }

    private SettingDialog createDialog() {
        SherlockFragmentActivity activity = getSherlockActivity();
        Bundle bundle = getArguments();
        // -1 marks an entry with no music category, which is how contact settings arrive. It is
        // tested again below before a Music object is built.
        final int categoryType = bundle.getInt(KEY_MUSIC_CATEGORY_TYPE, -1);
        String uri_str = bundle.getString(KEY_MUSIC_URI);
        String title = bundle.getString(KEY_MUSIC_TITLE);
        String artist = bundle.getString(KEY_MUSIC_ARTIST);
        // getInt returns 0 when the key is missing, so a missing raw id becomes "0" in the Music
        // built below.
        int rawId = bundle.getInt(KEY_MUSIC_RAW_ID);
        String contactType = bundle.getString(KEY_CONTACT_TYPE);
        boolean resetFlg = bundle.getBoolean(KEY_CONTACT_RESETFLG);

        Debug.logd("[createDialog]-[categoryType : %s]", categoryType);
        Debug.logd("[createDialog]-[uri_str : %s]", uri_str);
        Debug.logd("[createDialog]-[title : %s]", title);
        Debug.logd("[createDialog]-[artist : %s]", artist);
        Debug.logd("[createDialog]-[rawId : %s]", rawId);
        Debug.logd("[createDialog]-[contactType : %s]", contactType);

        // The anonymous subclass overrides the callback that SettingDialog fires after a ringtone
        // is set. categoryType is final so the inner class can read it.
        SettingDialog dialog = new SettingDialog(activity) {
            @Override
            public void onRingtoneSetted() {
                if (MusicType.line_ringtone.code == categoryType
                        || MusicType.line_notification.code == categoryType) {
                    RingtoneSetUpCountManager.getSetUpCountOfLineNotification(getContext());
                    int bootCount = AccessibilityManager.getBootAccessiblityCount(getContext());

                    // AccessibilityService.onServiceConnected counts up through
                    // AccessibilityManager on each connection, so a count of 0 or less leads to a
                    // prompt to enable it.
                    if (0 >= bootCount) {
                        showAccessibilitySettingDialog();
                    }
                }
                // The back stack is popped for every category, after any accessibility prompt has
                // been shown, so the caller's screen is left each time a ringtone is set.
                getSherlockActivity().getSupportFragmentManager().popBackStackImmediate(); // 親画面に戻る
            }
        };

        // 連絡先以外
        if (-1 != categoryType) {
            // Fields this fragment doesn't receive are passed as empty strings. content_uri is
            // then set to the same uri string.
            Music m = new Music(Integer.toString(rawId), title, "", artist, "", "", uri_str);
            m.content_uri = uri_str;
            dialog.setMusicUri(categoryType, m);
        }

        // 設定したい曲名セット
        dialog.setMusicTitle(title, categoryType);
        // The reset flag defaults to false when the key is absent.
        dialog.setResetFlag(resetFlg);

        return dialog;
    }

    private void showAccessibilitySettingDialog() {
        AccessibilitySettingDialogFragment fragment = AccessibilitySettingDialogFragment.getInstance();
        fragment.show(getSherlockActivity().getSupportFragmentManager(), "setting_fragment_dialog");
    }

    /**
     * 着信設定Adapter設定
     *
     * @param adpter
     */
    public void setContactAdapter(ContactListFragment.ContactExpandableListAdapter adpter) {
        mAdapter = adpter;
    }

    /**
     * 着信設定リスト設定
     *
     * @param listView
     */
    public void setContactListView(ExpandableListView listView) {
        mListview = listView;
    }
}
