/*
 * Loads every stored Music through MusicRetrieveTask. The task sorts the items by descending
 * created_at off the UI thread, then, back on the UI thread, stores the result in mList and builds
 * a fresh MusicListAdapter over it. The three footer sort buttons sort mList in place with their
 * comparator, tell the adapter to redraw, and move the highlight to the pressed button. A
 * long-press delete goes through MusicManager and then reloads the whole list with a new task,
 * which puts it back in descending created_at order. Setup runs in onActivityCreated because the
 * footer, the empty views and the banner are found in the activity's layout.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.lorvevel.operation_board.sdk.Debug;
import jp.lorvevel.operation_board.sdk.util.AlertDialogMaker;
import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.common.manager.MusicManager;
import jp.lorvevel.ringtone.downloader.common.util.IntentUtil;
import jp.lorvevel.ringtone.downloader.tetsujin.R;
import jp.lorvevel.ringtone.downloader.tetsujin.app.activity.MainActivity;
import jp.lorvevel.ringtone.downloader.tetsujin.app.adapter.MusicListAdapter;

/**
 * Lists all stored Music, loaded in the background and shown newest download first. A long press
 * offers deletion, and a tap is passed to ItemClickListener. The shared footer gets this screen's
 * sort and search buttons when it opens.
 */
public class MusicListFragment extends SherlockListFragment {

    /* Items */
    public static final String KEY_CONTENT_ID = "content_user_id";
    public static final String KEY_MUSIC_TYPE = "music_list_type";

    /**
     * Built anew by each finished load; it is null before the first load, which updateData allows
     * for.
     */
    private ArrayAdapter<Music> mMusicAdapter;
    // Empty until the first load ends, so a sort button tapped during it has a list to sort.
    private List<Music> mList = new ArrayList<Music>();
    /**
     * Null means item taps are ignored; it is set through setItemClickListener.
     */
    private ItemClickListener mListener;

    /**ボタンの押下状態*/
    private enum HighlightState {
        /**
         * Which footer sort button changeHighlight shows in its on image; none shows all three as
         * selectors.
         */
        none,
        download,
        title,
        artist,
    };

    /**
     * アイテムの長押し時に実行する
     */
    private AdapterView.OnItemLongClickListener mOnListItemLongClickListener = new AdapterView.OnItemLongClickListener() {

        // Index of the delete entry in the dialog's string array; picking any other entry does
        // nothing.
        static final int POSITION_REMOVE = 0;

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

            // The item's title heads the dialog, and position is captured final so the dialog's
            // callback deletes the row that was pressed.
            Music music = mList.get(position);

            AlertDialogMaker.createStringListDialog(getActivity(), music.title,
                R.array.dialog_delete_music_item, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            /* 単体のデータを削除する */
                            case POSITION_REMOVE:
                                deleteMusic(position);
                                break;
                        }
                    }
                }
                ).show();
            // Returning true consumes the long press, so no item click fires for it.
            return true;
        }
    };

    /**
     * ダウンロード順ソートボタンがクリック時の処理
     */
    private View.OnClickListener mClickSortDownload = new View.OnClickListener() {
        // Each sort button has its own toggle, so its first click sorts in ascending order.
        boolean isAscending = false; // ソート順の切替用フラグ

        public void onClick(View v) {
            // Flipping before sorting gives ascending order on odd clicks and descending order on
            // even ones. A reload after a delete leaves these toggles and the highlight as they
            // were.
            isAscending = !isAscending;

            /* リストソート */
            Collections.sort(mList, new DownloadComparator(isAscending));
            // The list was sorted in place, so the adapter only needs to redraw; before the first
            // load there is no adapter and nothing to redraw.
            updateData();
            changeHighlight(HighlightState.download);
            MainActivity.trackEvent(getActivity(), getResources().getString(R.string.analytics_sorting_download));
        }
    };

    /**
     * 曲順ソートボタンがクリック時の処理
     */
    private View.OnClickListener mClickSortTitle = new View.OnClickListener() {
        boolean isAscending = false; // ソート順の切替用フラグ

        public void onClick(View v) {
            // Same toggle pattern as the download sort, ordering by TitleComparator's key.
            isAscending = !isAscending;

            /* リストソート */
            Collections.sort(mList, new TitleComparator(isAscending));
            updateData();
            changeHighlight(HighlightState.title);
            MainActivity.trackEvent(getActivity(), getResources().getString(R.string.analytics_sorting_music));
        }
    };

    /**
     * 歌手順ソートボタンがクリック時の処理
     */
    private View.OnClickListener mClickSortArtist = new View.OnClickListener() {
        boolean isAscending = false; // ソート順の切替用フラグ

        public void onClick(View v) {
            // Same toggle pattern, ordering by ArtistComparator's key.
            isAscending = !isAscending;

            /* リストソート */
            Collections.sort(mList, new ArtistComparator(isAscending));
            updateData();
            changeHighlight(HighlightState.artist);
            MainActivity.trackEvent(getActivity(), getResources().getString(R.string.analytics_sorting_artist));
        }
    };

    /**
     * もっと探すボタンがクリック時の処理
     */
    private View.OnClickListener mClickSearchButton = new View.OnClickListener() {


        // Opens the same external link as the empty-list and banner views, but records the
        // find-music event.
        public void onClick(View v) {
            new IntentUtil(getActivity()).externalLink(R.string.link_external_service).startIt();
            MainActivity.trackEvent(getActivity(), getResources().getString(R.string.analytics_find_music));
        }
    };

    /**
     * リストが０の場合のリスナ
     */
    private View.OnClickListener mTouchEmtyView = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Same link as the search button, logged under the top event instead.
            new IntentUtil(getActivity()).externalLink(R.string.link_external_service).startIt();
            MainActivity.trackEvent(getActivity(), getResources().getString(R.string.analytics_top));
        }
    };

    public static MusicListFragment getInstance(Bundle args) {

        MusicListFragment fragment = new MusicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only the layout is inflated here; the rest of the setup waits for onActivityCreated,
        // once the hosting activity has been created.
        return inflater.inflate(R.layout.fragment_music_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        init();
    }

    /**
     * リストの作成
     */
    private void init() {

        /* フッター */
        initFooter();
        /* テキスト外部へ飛ぶ */
        initExternalBanner();
        /* アイテム */
        initItems();
        /* アクションバー */
        initActionbar();
    }

    /**
     * アクションバーの初期化
     */
    private void initActionbar() {

        ActionBar actionbar = getSherlockActivity().getSupportActionBar();
        actionbar.setDisplayShowTitleEnabled(true);
        actionbar.setDisplayShowHomeEnabled(true);
        actionbar.setDisplayUseLogoEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(true);
        actionbar.setTitle(Html.fromHtml("<font color='#222222'>　楽曲リスト</font>"));
        /* 左上のアイコン 非表示 */
        actionbar.setIcon(R.drawable.ic_main_invisible);
    }

    /**
     * テキストから外部リンクへ
     */
    private void initExternalBanner() {

        // The banner view sits in the activity's layout; its click opens the external link and
        // sends no analytics event.
        getActivity().findViewById(R.id.setmusiclist_square_searchmore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View root) {
                new IntentUtil(getActivity()).externalLink(R.string.link_external_service).startIt();
            }
        });

    }

    /**
     * フッターの初期化処理
     */
    private void initFooter() {

        // Whatever a previous screen left in the footer is removed before this screen's sort and
        // search buttons are inflated into it.
        LinearLayout linearLayout = (LinearLayout) getActivity().findViewById(R.id.footer);
        /* 中身を削除 */
        if (linearLayout.getChildCount() > 0) {
            linearLayout.removeAllViews();
        }
        // The footer layout must contain all four button ids wired below.
        View.inflate(getActivity(), R.layout.footer_music_list, linearLayout);
        initFooterButton(linearLayout, R.id.btn_sort_download, mClickSortDownload);
        initFooterButton(linearLayout, R.id.btn_sort_title, mClickSortTitle);
        initFooterButton(linearLayout, R.id.btn_sort_artist, mClickSortArtist);
        initFooterButton(linearLayout, R.id.btn_search_more, mClickSearchButton);
    }

    private void initFooterButton(View root, int btn_id, View.OnClickListener listener) {

        // A null listener leaves the button unwired; with a listener, a missing id makes btn null
        // and the call throws.
        View btn = root.findViewById(btn_id);
        if (listener != null) {
            btn.setOnClickListener(listener);
        }
    }

    /**
     * データ読み込み処理
     */
    public void initItems() {

        // The ListView shows the empty view whenever it has no adapter or an empty one. That
        // covers both the time before the first load and an empty result.
        ListView listview = getListView();
        // リストが存在しない場合に表示
        listview.setEmptyView(getActivity().findViewById(android.R.id.empty));
        listview.setOnItemLongClickListener(mOnListItemLongClickListener);

        // Loads asynchronously; mList stays the initial empty list until onPostExecute runs.
        MusicRetrieveTask task = new MusicRetrieveTask();
        task.execute();

        /*リストがない場合のリスナを設定*/
        getActivity().findViewById(R.id.empty_search_more).setOnClickListener(mTouchEmtyView);

    }

    /**
     * 選択されたアイテムを削除する
     *
     * @param pos
     */
    private boolean deleteMusic(int pos) {

        // An empty list returns false; a pos outside mList makes get throw
        // IndexOutOfBoundsException.
        if (mList != null && !mList.isEmpty()) {
            Music data = mList.get(pos);
            if (data != null) {
                MusicManager manager = MusicManager.getInstance(getActivity());
                manager.delete(data);

                // Reloads everything rather than removing one row, so the list returns to
                // descending created_at order; the footer highlight and the sort toggles are not
                // touched.
                MusicRetrieveTask task = new MusicRetrieveTask();
                task.execute();

                return true;
            }
        }

        return false;
    }

    /**
     * アイテムをタップしたときの処理
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // Without a listener, taps are ignored; position indexes mList directly.
        if (mListener != null) {
            Debug.logd("id:" + position);
            Debug.logd("item:" + mList.get(position));
            mListener.onClicked(mList.get(position));
        }
    }

    public void setItemClickListener(ItemClickListener listener) {

        mListener = listener;
    }


    public interface ItemClickListener {

        /**
         * Receives the Music that was tapped, from onListItemClick.
         */
        public void onClicked(Music item);
    }

    /**
     * 押下ボタンのハイライト変更
     * @param state　ボタンの押下状態 enum
     */
    private void changeHighlight(HighlightState state) {

        // The buttons are found in the activity's footer, so this works only after initFooter has
        // inflated them.
        View root = getActivity().findViewById(R.id.footer);
        ImageView download = (ImageView) root.findViewById(R.id.btn_sort_download);
        ImageView title = (ImageView) root.findViewById(R.id.btn_sort_title);
        ImageView artist = (ImageView) root.findViewById(R.id.btn_sort_artist);

        int download_normal = R.drawable.selector_btn_sort_download;
        int title_normal = R.drawable.selector_btn_sort_title;
        int artist_normal = R.drawable.selector_btn_sort_artist;
        int download_highlight = R.drawable.btn_sort_download_on;
        int title_highlight = R.drawable.btn_sort_title_on;
        int artist_highlight = R.drawable.btn_sort_artist_on;

        // Exactly one button gets its on image and the other two get their selectors; none sets
        // all three to selectors.
        if (state.equals(HighlightState.none)) {
            download.setImageResource(download_normal);
            title.setImageResource(title_normal);
            artist.setImageResource(artist_normal);
        } else if (state.equals(HighlightState.download)) {
            download.setImageResource(download_highlight);
            title.setImageResource(title_normal);
            artist.setImageResource(artist_normal);
        } else if (state.equals(HighlightState.title)) {
            download.setImageResource(download_normal);
            title.setImageResource(title_highlight);
            artist.setImageResource(artist_normal);
        } else if (state.equals(HighlightState.artist)) {
            download.setImageResource(download_normal);
            title.setImageResource(title_normal);
            artist.setImageResource(artist_highlight);
        }
    }

    /**
     *ソート後のデータの更新
     */
    private void updateData() {
        if (mMusicAdapter != null) {
            mMusicAdapter.notifyDataSetChanged();
        }
    }

    //歌手順用
    class ArtistComparator implements Comparator<Music> {

        private boolean isAscending = false;

        public ArtistComparator(boolean ascending) {

            isAscending = ascending;
        }

        @Override
        public int compare(Music m1, Music m2) {

            // Each item's key is its kana reading, else its artist, so items with and without kana
            // still sort in one consistent order.
            String k1 = m1.artist_kana != null ? m1.artist_kana : m1.artist;
            String k2 = m2.artist_kana != null ? m2.artist_kana : m2.artist;
            // Example, ascending: keys "a" and "b" give a negative result, so "a" comes first;
            // descending swaps the arguments. String.compareTo compares UTF-16 code units, and a
            // Music with neither artist_kana nor artist makes it throw NullPointerException.
            return isAscending ? k1.compareTo(k2) : k2.compareTo(k1);
        }
    }

    //楽曲名用
    class TitleComparator implements Comparator<Music> {

        private boolean isAscending = false;

        public TitleComparator(boolean ascending) {

            isAscending = ascending;
        }

        @Override
        public int compare(Music m1, Music m2) {

            // Same rule as ArtistComparator: title_kana when present, else title, compared by
            // String.compareTo.
            String k1 = m1.title_kana != null ? m1.title_kana : m1.title;
            String k2 = m2.title_kana != null ? m2.title_kana : m2.title;
            return isAscending ? k1.compareTo(k2) : k2.compareTo(k1);
        }
    }

    //ダウンロード順用
    class DownloadComparator implements Comparator<Music> {

        private boolean isAscending = false;

        public DownloadComparator(boolean ascending) {

            isAscending = ascending;
        }

        @Override
        public int compare(Music m1, Music m2) {

            // Ascending compares m1 to m2; descending swaps them, so the larger created_at comes
            // first, which is the order each load uses.
            return isAscending ? m1.created_at.compareTo(m2.created_at) : m2.created_at.compareTo(m1.created_at);
        }
    }

    /**
     * Runs the load off the UI thread; the Long result is the item count, which onPostExecute only
     * passes to super.
     */
    class MusicRetrieveTask extends AsyncTask<Void, Void, Long> {

        // Taken while the fragment is attached; the fragment may be detached before the load ends.
        private final Context mContext = getActivity().getApplicationContext();
        private List<Music> mLoaded;

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            /* 見えない設定に変更 */
            TextView emptyText = (TextView) getActivity().findViewById(R.id.empty_text);
            // The empty text is hidden during the load; onPostExecute shows it again only when the
            // result is empty.
            emptyText.setVisibility(View.INVISIBLE);
        }

        @Override
        protected Long doInBackground(Void... params) {

            MusicManager manager = MusicManager.getInstance(mContext);
            // Loaded into the task; mList takes it on the UI thread in onPostExecute, together with
            // the adapter that shows it.
            mLoaded = manager.all();
            /*データの取得後にソートする*/
            Collections.sort(mLoaded, new DownloadComparator(false));
            return (long) mLoaded.size();
        }

        @Override
        protected void onPostExecute(Long result) {

            super.onPostExecute(result);
            // A screen left or rotated during the load has no activity to show the list in.
            if (getActivity() == null) {
                return;
            }
            // Each load swaps in a new list and a new adapter, so any earlier in-place sort order
            // is replaced by the load's order.
            mList = mLoaded;
            mMusicAdapter = new MusicListAdapter(getActivity(), R.layout.fragment_music_list_item, mList);
            setListAdapter(mMusicAdapter);

            /* リストが０表示のための処理 */
            if (mList == null || mList.isEmpty()) {
                /* emptyテキストを表示 */
                TextView emptyText = (TextView) getActivity().findViewById(R.id.empty_text);
                // Shown only when the load found nothing; otherwise it stays hidden from
                // onPreExecute.
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }
}
