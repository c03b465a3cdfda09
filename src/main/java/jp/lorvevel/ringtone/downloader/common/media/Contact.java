package jp.lorvevel.ringtone.downloader.common.media;

/**
 * 連絡先 (型のみ使用)
 */
public class Contact {
}
