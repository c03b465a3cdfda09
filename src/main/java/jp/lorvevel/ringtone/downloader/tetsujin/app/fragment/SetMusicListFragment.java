/*
 * Lists each sound slot the app can set and shows, for each slot, the song now set there or the
 * not-set text. onActivityCreated builds one SelectedMusicItem per SetMusicList constant. For each
 * slot it asks MusicManager for the current URI and MusicModel for the stored song behind it, all
 * on the calling thread before the adapter is set. The adapter's getView then fills the icon, the
 * slot title and the song title into each row it is handed.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.lorvevel.ringtone.downloader.common.db.model.MusicModel;
import jp.lorvevel.ringtone.downloader.common.manager.MusicManager;
import jp.lorvevel.ringtone.downloader.common.media.MusicType;
import jp.lorvevel.ringtone.downloader.tetsujin.R;
import jp.lorvevel.ringtone.downloader.tetsujin.app.activity.MainActivity;
import jp.lorvevel.ringtone.downloader.tetsujin.app.item.SelectedMusicItem;

/**
 * 設定中の音の一覧
 */
public class SetMusicListFragment extends SherlockListFragment {

    public static SetMusicListFragment getInstance(Bundle args) {
        SetMusicListFragment fragment = new SetMusicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).initScreenWithoutFooter(R.string.title_set_music_list);

        MusicManager manager = MusicManager.getInstance(getActivity());
        MusicModel model = new MusicModel(getActivity());
        List<SelectedMusicItem> items = new ArrayList<SelectedMusicItem>();
        for (SelectedMusicItem.SetMusicList entry : SelectedMusicItem.SetMusicList.values()) {
            SelectedMusicItem item = new SelectedMusicItem();
            item.type = MusicType.valueOf(entry.name().toLowerCase(Locale.US));
            item.icon = item.type.icon;
            item.title = item.type.title;
            Uri uri = manager.getCurrentRingtoneUri(item.type);
            // A slot with no current URI, or whose URI matches no stored song, keeps music null
            // and is shown as not set.
            item.music = uri == null ? null : model.findByContentUri(uri.toString());
            items.add(item);
        }
        // Passing the row layout and R.id.type_title lets the base adapter inflate and reuse rows.
        // The base adapter writes the item's toString into type_title, which getView then
        // overwrites with the slot title.
        setListAdapter(new ArrayAdapter<SelectedMusicItem>(getActivity(), R.layout.fragment_set_music_list_item, R.id.type_title, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                SelectedMusicItem item = getItem(position);
                ((ImageView) view.findViewById(R.id.icon)).setImageResource(item.icon);
                ((TextView) view.findViewById(R.id.type_title)).setText(item.title);
                ((TextView) view.findViewById(R.id.title)).setText(item.music == null ? getString(R.string.not_set) : item.music.title);
                return view;
            }
        });
    }
}
