/*
 * Shows one stored Music, looked up by the int id in its arguments, with play and stop controls
 * and a footer of actions for it. getItem loads that Music once and caches it in mMusic, and the
 * content views, the player and most button handlers read it. A MusicPlayer is built in onStart
 * and dropped in onStop, so the play and stop touches only act while the fragment is started. When
 * playback completes, it goes through stopPlayer just like a stop tap. The footer lives in the
 * activity's layout, so it is emptied and refilled with this screen's buttons. Setting an alarm
 * runs an AlarmSearchTask whose listener shows a wait dialog and then a chooser of the apps it
 * found.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.fragment;

import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;

import java.util.List;

import jp.lorvevel.operation_board.sdk.Debug;
import jp.lorvevel.operation_board.sdk.app.ChooserDialogBuilder;
import jp.lorvevel.operation_board.sdk.util.ProgressDialogMaker;
import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.common.db.model.MusicModel;
import jp.lorvevel.ringtone.downloader.common.manager.MusicManager;
import jp.lorvevel.ringtone.downloader.common.media.MusicPlayer;
import jp.lorvevel.ringtone.downloader.common.task.AlarmSearchTask;
import jp.lorvevel.ringtone.downloader.common.util.IntentUtil;
import jp.lorvevel.ringtone.downloader.tetsujin.R;
import jp.lorvevel.ringtone.downloader.tetsujin.app.activity.MainActivity;

@SuppressWarnings("deprecation")
public class MusicDetailFragment extends SherlockFragment {

    /**
     * Argument key for the Music's int id; getItem reads it with Bundle.getInt, which yields 0
     * when the key is absent.
     */
    public static final String MUSIC_ID = "music_id";

    /**
     * Filled on the first getItem call; the ringtone, notification and alarm handlers read this
     * field directly and rely on initContent having already called getItem.
     */
    private Music mMusic;
    /**
     * Non-null only between preparePlayer in onStart and releasePlayer in onStop, and only when a
     * Music was found.
     */
    private MusicPlayer mPlayer;

    /**
     * 再生ボタンの状態
     */
    enum PlayButtonState {
        /**
         * Shows the fixed "on" play image; stop and press show the button's selector.
         */
        play,
        stop,
        press,
    };

    /**
     * 再生ボタンタップ時に画像を変更
     */
    private View.OnTouchListener mTouchPlayButton = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            // Down shows the selector through the press state; up shows the fixed on image and
            // starts playback, which sets the same image again when a player exists.
            case MotionEvent.ACTION_DOWN: {
                // 押された瞬間
                changePlayButtonState(PlayButtonState.press);
                break;
            }
            case MotionEvent.ACTION_UP: {
                //離した瞬間
                changePlayButtonState(PlayButtonState.play);
                startPlayer();
                break;
            }
            }
            // Consuming every event keeps it from the view's own touch handling, so no click is
            // dispatched and the image swaps above are the only pressed feedback.
            return true;
        }
    };

    /**
     * 停止ボタンタップ時に画像を変更
     */
    private View.OnTouchListener mTouchStopButton = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // 押された瞬間
                changeStopButtonState(true);
                break;
            }
            // Release puts the stop image back to its selector and then stops playback, which puts
            // the play button back to its selector too.
            case MotionEvent.ACTION_UP: {
                // 離した瞬間
                changeStopButtonState(false);
                stopPlayer();
                break;
            }
            }
            return true;
        }
    };

    /**
     * 元のWebページへ戻るボタンのクリック
     */
    private View.OnClickListener mClickBackWebpageButton = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // The link starts from the external service URL resource. Its path is replaced by the
            // music-detail path, and the Music's rid is appended as a query parameter under the
            // configured key. The finished link is then opened through IntentUtil.
            Music music = getItem();
            String link_external_url = getString(R.string.link_external_service);
            Uri link_uri = Uri.parse(link_external_url);
            Uri.Builder builder = link_uri.buildUpon();
            builder.path(getString(R.string.link_external_path_music_detail));
            builder.appendQueryParameter(getString(R.string.link_external_queary_key_music_id), music.rid);
            new IntentUtil(getActivity()).externalLink(builder.build()).startIt();
        }
    };

    /**
     * 着信音設定ボタンがクリック時の処理
     */
    private View.OnClickListener mClickRingtoneButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The cast assumes the host activity is MainActivity and throws ClassCastException
            // otherwise; the activity receives the Music's content URI.
            MainActivity activity = (MainActivity) getActivity();
            activity.initSelectMusicTypeDefault(false, mMusic.content_uri);
        }
    };

    /**
     * 通知音へタップ時
     */
    private View.OnClickListener mClickNotificationButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Same hand-off as the ringtone button, but to initSelectMusicTypeApplication.
            MainActivity activity = (MainActivity) getActivity();
            activity.initSelectMusicTypeApplication(false, mMusic.content_uri);
        }
    };

    /**
     * アラームへ設定ボタンのクリック
     */
    private View.OnClickListener mClickAlarmButton = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The alarm app chooser opens and the analytics event is sent only if setAlarm
            // succeeds; a MusicManagerException shows a toast.
            if (mMusic != null) {
                MusicManager manager = MusicManager.getInstance(getActivity());
                try {
                    manager.setAlarm(mMusic);
                    // alarmClickAction only starts the app search, so the analytics event below is
                    // sent before any chooser appears.
                    alarmClickAction();
                    MainActivity.trackEvent(getActivity(), getResources().getString(R.string.analytics_set_alarm));
                } catch (MusicManager.MusicManagerException e) {
                    e.printStackTrace();
                    toast(R.string.dialog_alarm_not_set);
                }
            }
        }
    };

    /**
     * もっと探すボタンがクリック時の処理
     */
    private View.OnClickListener mClickSearchButton = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Opens the external service's link resource as it stands, with no path or query
            // added.
            new IntentUtil(getActivity()).externalLink(R.string.link_external_service).startIt();
            MainActivity.trackEvent(getActivity(), getResources().getString(R.string.analytics_find_music));
        }
    };

    /**
     * Factory; args must carry the int under MUSIC_ID, since getItem reads it from the arguments
     * set here.
     */
    public static MusicDetailFragment getInstance(Bundle args) {

        MusicDetailFragment fragment = new MusicDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // init runs before the view is returned, so initContent works on root; getView is still
        // null at this point, and changePlayButtonState relies on it later.
        View root = inflater.inflate(R.layout.fragment_music_detail, container, false);
        init(root);
        return root;
    }

    public void onCreateActivity(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {

        super.onStart();
        // Builds the player each time the fragment starts; after onStop has cleared mPlayer, a
        // fresh one is made.
        preparePlayer();
    }

    @Override
    public void onStop() {

        super.onStop();
        // Stops any playback and drops the player whenever the fragment stops.
        releasePlayer();
    }

    private void init(View root) {

        /* actionbar */
        initActionbar();

        /* content */
        initContent(root);

        /* footer */
        initFooter();
    }

    /**
     * アクションバーの初期化
     */
    private void initActionbar() {

        // getSherlockActivity assumes a Sherlock host activity; the title is set as HTML text with
        // a font color tag.
        ActionBar actionbar = getSherlockActivity().getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayUseLogoEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(Html.fromHtml("<font color='#222222'>　プレイヤー</font>"));
        /* 左上のアイコン 非表示 */
        actionbar.setIcon(R.drawable.ic_main_invisible);
    }

    /**
     * 楽曲情報初期化
     */
    private void initContent(View root) {

        // Title, artist and tie-up come straight from the cached Music. The two player buttons use
        // touch listeners rather than click listeners, so they can swap images on press and on
        // release.
        Music music = getItem();

        /* タイトル */
        TextView title = (TextView) root.findViewById(R.id.title);
        title.setText(music.title);

        /* 歌手 */
        TextView artist = (TextView) root.findViewById(R.id.artist);
        artist.setText(music.artist);

        /* タイアップ */
        TextView tieup = (TextView) root.findViewById(R.id.tieup);
        tieup.setText(music.tieup);

        /* 再生ボタン */
        root.findViewById(R.id.btn_player_play).setOnTouchListener(mTouchPlayButton);

        /* 停止ボタン */
        root.findViewById(R.id.btn_player_stop).setOnTouchListener(mTouchStopButton);

        /* 元のページに戻る ボタンの表示を制御 */
        root.findViewById(R.id.btn_back_webpage).setOnClickListener(mClickBackWebpageButton);
    }

    /**
     * フッター画面の初期化
     */
    private void initFooter() {

        // The footer belongs to the activity's layout and is shared with other screens, so it is
        // cleared before this screen's footer layout is inflated into it; View.inflate attaches
        // the new views to linearLayout.
        LinearLayout linearLayout = (LinearLayout) getActivity().findViewById(R.id.footer);
        /* 中身を削除 */
        if (linearLayout.getChildCount() > 0) {
            linearLayout.removeAllViews();
        }
        /* フッターを差し替える */
        View.inflate(getActivity(), R.layout.footer_music_detail, linearLayout);

        /* フッター */
        /* フッターボタンにリスナをセット 着信音・通知音・アラーム・もっと探す */
        initFooterButton(linearLayout, R.id.btn_set_ringtone, mClickRingtoneButton);
        initFooterButton(linearLayout, R.id.btn_set_notification, mClickNotificationButton);
        initFooterButton(linearLayout, R.id.btn_set_alarm, mClickAlarmButton);
        initFooterButton(linearLayout, R.id.btn_search_more, mClickSearchButton);
    }

    /**
     * フッターボタンにリスナをセット
     * @param btn_id
     * @param listener
     */
    private void initFooterButton(View root, int btn_id, View.OnClickListener listener) {

        // A null listener leaves the button untouched; with a listener, the id must exist in root,
        // or findViewById returns null and the call throws.
        View btn = root.findViewById(btn_id);
        if (listener != null) {
            btn.setOnClickListener(listener);
        }
    }

    /**
     * 音楽再生のための準備
     */
    private void preparePlayer() {
        Music music = getItem();

        // Only one player is built per start: an existing mPlayer is kept, and a missing Music
        // leaves mPlayer null, so play and stop then do nothing.
        if (mPlayer == null && music != null) {
            mPlayer = new MusicPlayer(getActivity(), music.getUri());
            // When a track plays to its end, stopPlayer puts the play button back to its selector
            // image.
            mPlayer.registerOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    stopPlayer();
                }
            });
        }
    }

    /**
     * プレイヤーの解放
     */
    private void releasePlayer() {

        if (mPlayer != null) {
            // Stops only a playing player, then drops the reference so the next preparePlayer
            // builds a new one.
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer = null;
        }
    }

    private Music getItem() {
        // Queries MusicModel only while nothing is cached; a null result is not cached, so the
        // next call queries again.
        if (mMusic == null) {
            int id = getArguments().getInt(MUSIC_ID);
            MusicModel model = new MusicModel(getActivity());
            mMusic = model.single(id);
        }
        return mMusic;
    }

    /**
     * 音楽再生
     */
    private void startPlayer() {

        // Starts the prepared player and shows the fixed on image while it plays.
        if (mPlayer != null) {
            mPlayer.start();
            changePlayButtonState(PlayButtonState.play);
        }
    }

    /**
     * 音楽再生停止
     */
    private void stopPlayer() {

        // The stop call is skipped when nothing plays, but the play image is reset to its selector
        // either way, which also covers the completion callback.
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            changePlayButtonState(PlayButtonState.stop);
        }
    }

    /**
     * 再生ボタンの状態変更
     * @param state
     */
    private void changePlayButtonState(PlayButtonState state) {
        /* プレイヤ */
        ImageView playView = (ImageView) getView().findViewById(R.id.btn_player_play);
        // Only play shows the fixed on image; stop and press both fall back to the selector.
        // getView must be non-null, so this works only once the view exists.
        if (state.equals(PlayButtonState.play)) {
            playView.setImageResource(R.drawable.btn_player_play_on);
        } else {
            playView.setImageResource(R.drawable.selector_btn_player_play);
        }
    }

    /**
     * 停止ボタンの状態変更
     * @param on
     */
    private void changeStopButtonState(boolean on) {
        /* プレイヤ */
        ImageView stopView = (ImageView) getView().findViewById(R.id.btn_player_stop);
        // on shows the fixed pressed image during a touch; off restores the selector.
        if (on) {
            stopView.setImageResource(R.drawable.btn_player_stop_on);
        } else {
            stopView.setImageResource(R.drawable.selector_btn_player_stop);
        }
    }

    private void alarmClickAction() {

        // dialog and chooseBuilder live in this one listener, so each alarm tap gets its own;
        // onSearchComplete assumes onSearchStart has already set dialog.
        AlarmSearchTask.OnSearchListener listener = new AlarmSearchTask.OnSearchListener() {

            ProgressDialog dialog;
            ChooserDialogBuilder chooseBuilder;

            @Override
            public void onSearchStart() {

                Debug.logd("search start");
                dialog = ProgressDialogMaker.createWaitDialog(getActivity(), R.string.dialog_please_wait);
                dialog.show();
            }

            @Override
            public void onSearchComplete(List<AlarmSearchTask.AppInfo> appList) {

                Debug.logd("search complete");
                // A screen left or rotated during the search has no activity, and its wait dialog
                // went with the old window.
                if (getActivity() == null) {
                    return;
                }
                dialog.dismiss();
                // A null or empty result shows a not-found toast; otherwise each app found becomes
                // one chooser entry, in list order, built from its package name, app name and
                // icon.
                if (appList != null && !appList.isEmpty()) {
                    chooseBuilder = new ChooserDialogBuilder(getActivity());
                    for (AlarmSearchTask.AppInfo info : appList) {
                        chooseBuilder.add(info.package_name, info.app_name, info.icon);
                    }
                    chooseBuilder.build().show();
                } else {
                    toast(R.string.dialog_alarm_not_found);
                }
            }
        };

        /* アラーム選択ダイアログ表示 */
        AlarmSearchTask task = new AlarmSearchTask(getActivity(), listener);
        // Starts the search; the listener above shows its progress and its result.
        task.execute();
    }

    private void toast(int id) {

        // Short toast from a string resource id; getActivity must be non-null here.
        Toast.makeText(getActivity(), id, Toast.LENGTH_SHORT).show();
    }
}
