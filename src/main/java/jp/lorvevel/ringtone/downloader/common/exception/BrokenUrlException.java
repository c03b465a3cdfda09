/*
 * Signals a download link that lacks a uri, content_rid or title.
 */
package jp.lorvevel.ringtone.downloader.common.exception;

public class BrokenUrlException extends Exception {
    public BrokenUrlException(String message) {
        super(message);
    }
}
