/*
 * Shows each saved song as a row from the given layout, filling in its title and artist text
 * views. Rows are reused through convertView when the list offers one.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.tetsujin.R;

/**
 * 楽曲リストの行: 曲名と歌手
 */
public class MusicListAdapter extends ArrayAdapter<Music> {
    private final int mLayout;

    public MusicListAdapter(Context context, int layout, List<Music> list) {
        super(context, layout, list);
        mLayout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The layout must contain TextViews with the ids title and artist. With attachToRoot
            // false, the list attaches the row itself, and the row still gets layout params from
            // the parent.
            view = LayoutInflater.from(getContext()).inflate(mLayout, parent, false);
        }
        // Links without an artist store an empty string, so those rows show a blank artist line.
        Music music = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(music.title);
        ((TextView) view.findViewById(R.id.artist)).setText(music.artist);
        return view;
    }
}
