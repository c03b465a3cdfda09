/*
 * Lists the targets a song can be set to. Each constant carries a code, a string resource for its
 * label and a system drawable for its icon. The three device types use RingtoneManager TYPE
 * values, and the two LINE types use the codes 1000 and 1010, which isLine tells apart.
 * valueOf(int) maps a stored code back to its constant.
 */
package jp.lorvevel.ringtone.downloader.common.media;

import android.media.RingtoneManager;

import jp.lorvevel.ringtone.downloader.tetsujin.R;

/**
 * 設定先の音の種類。端末の音はRingtoneManagerのTYPE、LINEの音はアプリ独自の値
 */
public enum MusicType {
    default_ringtone(RingtoneManager.TYPE_RINGTONE, R.string.music_type_default_ringtone, android.R.drawable.ic_lock_silent_mode_off),
    default_notification(RingtoneManager.TYPE_NOTIFICATION, R.string.music_type_default_notification, android.R.drawable.ic_popup_reminder),
    alarm(RingtoneManager.TYPE_ALARM, R.string.music_type_alarm, android.R.drawable.ic_lock_idle_alarm),
    line_ringtone(1000, R.string.music_type_line_ringtone, android.R.drawable.sym_action_call),
    line_notification(1010, R.string.music_type_line_notification, android.R.drawable.sym_action_chat);

    public final int code;
    public final int title;
    public final int icon;

    MusicType(int code, int title, int icon) {
        this.code = code;
        this.title = title;
        this.icon = icon;
    }

    /**
     * LINEの音はアプリが保持する
     */
    public boolean isLine() {
        // MusicManager uses this to store the choice in preferences instead of RingtoneManager.
        return this == line_ringtone || this == line_notification;
    }

    /**
     * Searches all constants in order. An unknown code such as -1 returns null, which
     * SettingDialog.setMusicTitle handles by showing an empty type name.
     */
    public static MusicType valueOf(int code) {
        for (MusicType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
