/*
 * Hosts the app's screens as fragments in R.id.content and picks the first one from an optional
 * bundle in its launching intent. init reads KEY_ACTION_TYPE from the bundle under
 * KEY_INTENT_BUNDLE; without that bundle it shows the top list. Each init* method gets a
 * transaction from setupFragmentTransaction and replaces the content fragment. The first screen is
 * kept off the back stack, and later screens go on it. The action bar's Home button pops that
 * stack, or shows the top list when the stack is empty.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.List;

import jp.lorvevel.operation_board.sdk.Debug;
import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.common.media.Contact;
import jp.lorvevel.ringtone.downloader.common.media.MusicTypeCategory;
import jp.lorvevel.ringtone.downloader.tetsujin.R;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.HelpFragment;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.MusicDetailFragment;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.MusicListFragment;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.SelectMusicTypeFragment;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.SetMusicListFragment;
import jp.lorvevel.ringtone.downloader.tetsujin.app.fragment.TopListFragment;

public class MainActivity extends TetsujinActivity {
    public static final String KEY_ACTION_TYPE = "action_type";
    /**
     * Senders such as DownloaderActivity must use this constant, because the key string is spelled
     * as written here.
     */
    public static final String KEY_DETAIL_ID = "dettail_id";
    public static final String KEY_MUSIC_URI = "music_uri";
    public static final String KEY_INTENT_BUNDLE = "intent_bundle";
    /**
     * Action codes that init switches on. Since Bundle.getInt returns 0 for a missing key, a
     * bundle without KEY_ACTION_TYPE opens the list screen.
     */
    public static final int ACTION_TYPE_LIST = 0;
    public static final int ACTION_TYPE_DETAIL = 1;
    public static final int ACTION_TYPE_HELP = 2;
    public static final int ACTION_TYPE_SELECTED_LIST = 3;
    private static final String FRAGMENT_TAG = "tag";

    private List<Contact> mContactList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Debug.logd("[main_activity] onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_master_layout);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setIcon(R.drawable.ic_main_invisible);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Runs after the layout and action bar are set up, because init later replaces fragments
        // in R.id.content.
        initCheck();

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected int getSDCardUnmountMessageId() {
        return R.string.error_sdcard_unmounted_showapp;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:

                // Home pops one back-stack entry if there is one. Otherwise it shows the top list
                // as a new back-stack entry.
                if (getSupportFragmentManager().getBackStackEntryCount() >= 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    initTop(false);
                }
                break;

            case R.id.menu_list:
                initList(false);
                trackEvent(getApplicationContext(), getResources().getString(R.string.analytics_music_list));
                break;


            case R.id.menu_help:
                initHelp(false);
                trackEvent(getApplicationContext(), getResources().getString(R.string.analytics_help));
                break;

            case R.id.menu_close:
                // finish() does not stop this method, so the quit event is still tracked.
                finish();
                trackEvent(getApplicationContext(), getResources().getString(R.string.analytics_quit));
                break;
            default:
                // Unknown items return false so other handlers can process them.
                handled = false;
                break;
        }

        return handled;
    }

    @Override
    protected void init() {
        super.init();

        // 動作別の情報を読み込む

        Bundle args = getIntent().getBundleExtra(KEY_INTENT_BUNDLE);

        // Intents without the bundle, such as a plain launch, start at the top list.
        if (args == null) {
            initTop(true);
        } else {
            int action_type = args.getInt(KEY_ACTION_TYPE);
            switch (action_type) {
                case ACTION_TYPE_LIST:
                    initList(true);
                    break;

                case ACTION_TYPE_DETAIL:
                    // A missing id reads as 0 and is passed on as it is.
                    int id = args.getInt(KEY_DETAIL_ID);
                    initDetail(true, id);
                    break;

                case ACTION_TYPE_HELP:
                    initHelp(true);
                    break;

                case ACTION_TYPE_SELECTED_LIST:
                    initSelectedList(true);
                    break;

                default:
                    initTop(true);
            }
        }
    }

    /**
     * true keeps this screen off the back stack, so Back leaves the activity. false adds it to the
     * stack so Back returns to the previous screen.
     */
    public void initTop(boolean isFirstFragment) {
        FragmentTransaction ft = setupFragmentTransaction(isFirstFragment);

        // トップ画面
        Bundle args = new Bundle();
        TopListFragment fragment = TopListFragment.getInstance(args);

        ft.replace(R.id.content, fragment).commit();
    }

    public void initList(boolean isFirstFragment) {
        FragmentTransaction ft = setupFragmentTransaction(isFirstFragment);

        // リスト画面
        Bundle args = new Bundle();
        MusicListFragment fragment = MusicListFragment.getInstance(args);

        fragment.setItemClickListener(mClickListener);

        ft.replace(R.id.content, fragment).commit();
    }

    public void initDetail(boolean isFirstFragment, int id) {
        FragmentTransaction ft = setupFragmentTransaction(isFirstFragment);
        // 詳細
        Bundle args = new Bundle();
        // The detail fragment receives its id under the "music_id" key.
        args.putInt("music_id", id);

        MusicDetailFragment fragment = MusicDetailFragment.getInstance(args);
        ft.replace(R.id.content, fragment).commit();

    }

    public void initHelp(boolean isFirstFragment) {
        FragmentTransaction ft = setupFragmentTransaction(isFirstFragment);

        // HELP
        Bundle args = new Bundle();

        HelpFragment fragment = HelpFragment.getInstance(args);
        ft.replace(R.id.content, fragment).commit();
    }

    // セット設定リスト
    public void initSelectedList(boolean isFirstFragment) {
        FragmentTransaction ft = setupFragmentTransaction(isFirstFragment);

        Bundle args = new Bundle();
        SetMusicListFragment fragment = SetMusicListFragment.getInstance(args);
        ft.replace(R.id.content, fragment).commit();
    }

    // 音楽設定選択端末のデフォルトリスト
    public void initSelectMusicTypeDefault(boolean isFirstFragment, String music_uri) {
        FragmentTransaction ft = setupFragmentTransaction(isFirstFragment);

        Bundle args = new Bundle();

        //音楽データ受け渡し
        args.putString("music_list_type_category", MusicTypeCategory.default_ringtone.toString());
        args.putString(KEY_MUSIC_URI, music_uri);

        SelectMusicTypeFragment fragment = SelectMusicTypeFragment.getInstance(args);
        ft.replace(R.id.content, fragment).commit();
    }

    //  音楽設定選択アプリ用リスト
    public void initSelectMusicTypeApplication(boolean isFirstFragment, String music_uri) {
        FragmentTransaction ft = setupFragmentTransaction(isFirstFragment);

        Bundle args = new Bundle();

        // Same as the default-ringtone list, but with the line_ringtone category.
        args.putString("music_list_type_category", MusicTypeCategory.line_ringtone.toString());
        args.putString(KEY_MUSIC_URI, music_uri);

        SelectMusicTypeFragment fragment = SelectMusicTypeFragment.getInstance(args);
        ft.replace(R.id.content, fragment).commit();
    }
    /**
     * Help, sounds set and sound type screens: the footer is emptied, and the action bar shows Up
     * and the screen's title.
     */
    public void initScreenWithoutFooter(int titleId) {
        /* フッターの中身を削除 */
        ((LinearLayout) findViewById(R.id.footer)).removeAllViews();
        // Enabling Up makes the icon send android.R.id.home, which onOptionsItemSelected handles
        // by popping the back stack.
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(titleId);
    }

    /**
     * Creates the transaction that every init* method uses. For the first screen, nothing is
     * removed and no back-stack entry is added. Otherwise any fragment tagged FRAGMENT_TAG is
     * removed and the transaction is added to the back stack.
     */
    private FragmentTransaction setupFragmentTransaction(boolean isFirstFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Debug.logd("fragment count:" + fm.getBackStackEntryCount());

        if (!isFirstFragment) {
            Fragment prev = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
        }

        return ft;
    }
    /**
     *  Listener群
     */
    private MusicListFragment.ItemClickListener mClickListener = new MusicListFragment.ItemClickListener() {
        @Override
        public void onClicked(Music music) {
            // Opens the clicked music's detail as a back-stack entry, so Back returns to the list.
            initDetail(false, music.id);
        }
    };

}
