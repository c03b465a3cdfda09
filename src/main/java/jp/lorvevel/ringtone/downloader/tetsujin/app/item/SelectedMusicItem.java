/*
 * Holds one row of the selection menu list: a MusicType, int icon and title values, and the chosen
 * Music. SetMusicList names five setting targets.
 */
package jp.lorvevel.ringtone.downloader.tetsujin.app.item;

import jp.lorvevel.ringtone.downloader.common.db.entity.Music;
import jp.lorvevel.ringtone.downloader.common.media.MusicType;

/**
 * 選択メニューリスト
 */
public class SelectedMusicItem{

	public static enum SetMusicList{
		DEFAULT_RINGTONE,
	    DEFAULT_NOTIFICATION,
	    LINE_RINGTONE,
	    LINE_NOTIFICATION,
	    ALARM,
	}

    public MusicType type;

    public int icon;
    public int title;

    public Music music;

}
