/*
 * Plays one fixed URI. start creates and prepares a MediaPlayer only when none exists, and stop
 * releases it. After a stop, the next start rebuilds the player and plays from the beginning,
 * while a start with a live player reuses that player.
 */
package jp.lorvevel.ringtone.downloader.common.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import jp.lorvevel.operation_board.sdk.Debug;

/**
 * 楽曲の再生。停止したプレイヤーは解放し、次の再生で作り直す
 */
public class MusicPlayer {
    private final Context mContext;
    private final Uri mUri;
    private MediaPlayer mPlayer;
    private MediaPlayer.OnCompletionListener mCompletionListener;

    public MusicPlayer(Context context, Uri uri) {
        mContext = context;
        mUri = uri;
    }

    /**
     * The listener is attached only when start creates a player. If it is registered while a
     * player exists, it reaches only the player built after the next stop.
     */
    public void registerOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void start() {
        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(mCompletionListener);
            try {
                mPlayer.setDataSource(mContext, mUri);
                mPlayer.prepare();
            } catch (IOException e) {
                Debug.loge("cannot play " + mUri + ": " + e);
                // A failed prepare releases the half-built player, so the next start tries again
                // from scratch.
                stop();
                return;
            }
        }
        mPlayer.start();
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public boolean isPlaying() {
        // False after stop or after a failed start, because the player is then null.
        return mPlayer != null && mPlayer.isPlaying();
    }
}
