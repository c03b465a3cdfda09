/*
 * Groups the device ringtone and notification types together, and the two LINE types together;
 * alarm is in neither group.
 */
package jp.lorvevel.ringtone.downloader.common.media;

/**
 * 設定先リストの分類
 */
public enum MusicTypeCategory {
    default_ringtone(MusicType.default_ringtone, MusicType.default_notification),
    line_ringtone(MusicType.line_ringtone, MusicType.line_notification);

    public final MusicType[] types;

    MusicTypeCategory(MusicType... types) {
        this.types = types;
    }
}
