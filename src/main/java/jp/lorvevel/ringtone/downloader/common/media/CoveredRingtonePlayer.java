/*
 * Plays a URI in a loop on a chosen audio stream and stops it after a given time. Each play call
 * first stops any earlier playback. A main-looper Handler runs the delayed stop, so stop ends
 * playback whether the timer or the caller calls it.
 */
package jp.lorvevel.ringtone.downloader.common.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import jp.lorvevel.operation_board.sdk.Debug;

/**
 * 端末の音に重ねて、指定したオーディオストリームで一定時間だけ鳴らす
 */
public class CoveredRingtonePlayer {
    private final Context mContext;
    /**
     * Bound to the main looper, so the timed stop runs on the UI thread whichever thread started
     * playback.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mPlayer;

    private final Runnable mStopRunnable = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    public CoveredRingtonePlayer(Context context) {
        mContext = context;
    }

    /**
     * @param stream  AudioManager.STREAM_*
     * @param seconds この秒数の後に止める
     */
    @SuppressWarnings("deprecation")
    public void playRingtoneCover(int stream, Uri uri, float seconds) {
        stop();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(stream);
        // Looping keeps the sound going until the timer fires, even when the clip is shorter than
        // the requested time.
        mPlayer.setLooping(true);
        try {
            mPlayer.setDataSource(mContext, uri);
            mPlayer.prepare();
        } catch (IOException e) {
            Debug.loge("cannot play " + uri + ": " + e);
            stop();
            return;
        }
        mPlayer.start();
        // For example, 2.5 seconds becomes a delay of 2500 ms; the cast to long drops any fraction
        // of a millisecond.
        mHandler.postDelayed(mStopRunnable, (long) (seconds * 1000));
    }

    public void stop() {
        // The pending callback is removed first so that an old timer cannot cut off a newer
        // playback.
        mHandler.removeCallbacks(mStopRunnable);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
