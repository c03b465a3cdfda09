/*
 * Shows the music types of one category as a plain text list and, on a tap, opens the setting
 * dialog for the chosen type. onActivityCreated reads the category name from the arguments and
 * keeps that category's types in mTypes, in the same order as the list rows, so onListItemClick
 * can turn a row position straight into a type code. The song comes from the content URI in the
 * arguments, and the music database is asked for it only to add its title, artist and id to the
 * dialog's arguments.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.common.db.model.MusicModel;
import jp.lorvevel.ringtone.downloader.common.media.MusicType;
import jp.lorvevel.ringtone.downloader.common.media.MusicTypeCategory;
import jp.lorvevel.ringtone.downloader.tetsujin.R;
import jp.lorvevel.ringtone.downloader.tetsujin.app.activity.MainActivity;

/**
 * 曲の設定先を選ぶリスト
 */
public class SelectMusicTypeFragment extends SherlockListFragment {
    /**
     * Same length and order as the adapter's rows; set in onActivityCreated and read by position
     * in onListItemClick.
     */
    private MusicType[] mTypes;

    public static SelectMusicTypeFragment getInstance(Bundle args) {
        SelectMusicTypeFragment fragment = new SelectMusicTypeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).initScreenWithoutFooter(R.string.title_select_music_type);

        // MusicTypeCategory.valueOf needs the exact enum constant name stored under this key; a
        // missing or unknown name throws here.
        mTypes = MusicTypeCategory.valueOf(getArguments().getString("music_list_type_category")).types;
        String[] names = new String[mTypes.length];
        for (int i = 0; i < mTypes.length; i++) {
            names[i] = getString(mTypes[i].title);
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        String uri = getArguments().getString(MainActivity.KEY_MUSIC_URI);
        Bundle args = new Bundle();
        args.putInt(SettingDialogFragment.KEY_MUSIC_CATEGORY_TYPE, mTypes[position].code);
        args.putString(SettingDialogFragment.KEY_MUSIC_URI, uri);
        // With no URI the lookup is skipped, and when no stored song matches, the dialog gets only
        // the type code and the URI.
        Music music = uri == null ? null : new MusicModel(getActivity()).findByContentUri(uri);
        if (music != null) {
            args.putString(SettingDialogFragment.KEY_MUSIC_TITLE, music.title);
            args.putString(SettingDialogFragment.KEY_MUSIC_ARTIST, music.artist);
            args.putInt(SettingDialogFragment.KEY_MUSIC_RAW_ID, music.id);
        }
        SettingDialogFragment.getInstance(args).show(getFragmentManager(), "setting_dialog");
    }
}
