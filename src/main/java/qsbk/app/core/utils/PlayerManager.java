/*
 * Wraps one MediaPlayer per instance to play a path or URI string and forwards prepare, error,
 * completion and stop events to an optional PlayCallback. getInstance builds a new instance on
 * every call, so each caller owns its player and must call release. play resets the player and
 * prepares it asynchronously, and playback starts in the prepared listener. isPause marks a pause
 * made through pause, so resume restarts only a player that was actually paused.
 */
package qsbk.app.core.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

public class PlayerManager {
    private static final String TAG = "PlayerManager";

    private MediaPlayer mediaPlayer;

    private PlayCallback callback;
    private Context context;
    private boolean isPause = false;
    private boolean looping;

    private String filePath;

    public boolean isLooping() {
        return looping;
    }

    private PlayerManager(int audioStreamType) {
        // Uses the application context, so the player keeps no reference to an Activity.
        this.context = AppUtils.getInstance().getAppContext();
        initMediaPlayer(audioStreamType);
    }

    /**
     * Despite the name and the synchronized modifier, nothing is shared: each call returns a fresh
     * player on the music stream.
     */
    public synchronized static PlayerManager getInstance() {
        return getInstance(AudioManager.STREAM_MUSIC);
    }

    public synchronized static PlayerManager getInstance(int audioStreamType) {
        return new PlayerManager(audioStreamType);
    }

    private void initMediaPlayer(int audioStreamType) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(audioStreamType);
    }

    public void play(String path) {
        play(path, false);
    }

    public void play(String path, boolean looping) {
        play(path, looping, null);
    }

    /**
     * Any exception from reset, setDataSource or prepareAsync, such as a malformed path or a
     * player that was already released, is printed and swallowed, so no callback fires for that
     * call.
     */
    public void play(String path, boolean looping, final PlayCallback callback) {
        filePath = path;
        this.looping = looping;
        this.callback = callback;
        this.isPause = false;
        try {
            // Calling reset first lets the same player be reused for successive play calls,
            // whatever state the previous call left it in.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(context, Uri.parse(path));
            mediaPlayer.setLooping(looping);
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Here callback resolves to the final parameter, not the field, so
                    // clearCallback does not silence the prepared, error or completion events of a
                    // play call that is already running.
                    if (callback != null) {
                        callback.onPrepared();
                    }
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtils.d(TAG, "play error " + what + ", " + extra);
                    if (callback != null) {
                        callback.onStop();
                    }
                    // Returning false makes MediaPlayer also invoke the completion listener, so
                    // after an error the callback receives onStop, then onComplete, then onStop
                    // again.
                    return false;
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // When looping is on, MediaPlayer does not report completion, so these calls
                    // come only from a non-looping play or from an error.
                    if (callback != null) {
                        callback.onComplete();
                        callback.onStop();
                    }
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isPause() {
        return isPause;
    }

    public void pause() {
        // Pauses only while audio is actually playing. A pause during preparation does nothing,
        // isPause stays false, and playback still starts once preparation finishes.
        if (isPlaying()) {
            this.isPause = true;
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (isPause) {
            this.isPause = false;
            mediaPlayer.start();
        }
    }

    public void stop() {
        // An IllegalStateException, for example from a player with no data source set, is printed.
        // The finally block still sends onStop through the field callback, which clearCallback may
        // have set to null.
        this.isPause = false;
        try {
            try {
                mediaPlayer.setLooping(false);
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } finally {
            if (callback != null) {
                callback.onStop();
            }
        }
    }

    public void stop(String path) {
        // TextUtils.equals treats two nulls as equal, so stop(null) also stops the player when
        // play has never been called.
        if (TextUtils.equals(path, filePath)) {
            stop();
        }
    }

    public void release() {
        try {
            // After release the instance cannot be reused. A later play fails in reset, and the
            // error is caught and printed inside play.
            mediaPlayer.release();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * A class with empty methods rather than an interface, so callers override only the events
     * they need.
     */
    public static class PlayCallback {
        public void onPrepared() {
        }

        public void onStop() {
        }

        public void onComplete() {

        }
    }

    public void clearCallback() {
        this.callback = null;
    }

}
