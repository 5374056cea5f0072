/*
 * Holds one MediaPlayer at a time for the app, creating it for each new audio and releasing it on
 * stop, error or a change of audio. mState moves from IDLE to PREPARING to PLAYING, between
 * PLAYING and PAUSED, and back to IDLE. Each move goes through setState, which hands every
 * listener the current data source with the new state. The playback position is kept in
 * AudioPlayDurationSession: pause writes it, onPrepared seeks to it, and completion clears it.
 */
package qsbk.app.qycircle.audiotreehole.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import qsbk.app.qycircle.audiotreehole.widget.AudioPlayDurationSession;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The one audio player of the circle: plays one audio at a time, tells its listeners each change,
 * and pauses when AudioPlayerActivityHelper sends the pause broadcast.
 */
public class AudioPlayerManager {
    /**
     * PAUSED is the only state play() resumes from; IDLE also follows completion, an error or a
     * failed setDataSource.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static AudioPlayerManager sInstance;

    /**
     * The application context, so the singleton holds on to no activity.
     */
    private final Context mContext;
    private MediaPlayer mMediaPlayer;
    private String mDataSource;
    private int mState = STATE_IDLE;
    /**
     * A copy-on-write set, so a listener may add or remove listeners while setState iterates;
     * adding a listener twice keeps a single entry.
     */
    private final CopyOnWriteArraySet<OnStateChangeListener> mListeners = new CopyOnWriteArraySet<>();

    public interface OnStateChangeListener {
        void onStateChanged(String dataSource, int state);
    }

    public static synchronized AudioPlayerManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioPlayerManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private AudioPlayerManager(Context context) {
        mContext = context;
        // Any pause broadcast pauses whatever is playing, or drops an audio that is still
        // preparing.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pause();
            }
        }, new IntentFilter(AudioPlayerActivityHelper.ACTION_PAUSE));
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        mListeners.add(listener);
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        mListeners.remove(listener);
    }

    public String getDataSource() {
        return mDataSource;
    }

    public int getState() {
        return mState;
    }

    public boolean isPlaying(String url) {
        return mState == STATE_PLAYING && TextUtils.equals(url, mDataSource);
    }

    public boolean isPreparing(String url) {
        return mState == STATE_PREPARING && TextUtils.equals(url, mDataSource);
    }

    /** Plays the audio from where it was left, or from the start when it is a new one. */
    public void play(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Resumes only for the same url with a player kept and state PAUSED. Any other case,
        // including the same url while preparing or playing, starts over with a fresh player.
        if (TextUtils.equals(url, mDataSource) && mMediaPlayer != null && mState == STATE_PAUSED) {
            mMediaPlayer.start();
            setState(STATE_PLAYING);
            return;
        }
        // Releases the old player and reports IDLE under the old data source before mDataSource
        // changes.
        stop();
        mDataSource = url;
        // Marks this audio as the current one of the progress session.
        AudioPlayDurationSession.putAudioPlayProgress(url, AudioPlayDurationSession.getAudioPlayProgress(url));
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A prepare that finishes after the state has left PREPARING does not start
                // playback.
                if (mState == STATE_PREPARING) {
                    long progress = AudioPlayDurationSession.getAudioPlayProgress(mDataSource);
                    // Seeks only for a positive saved position, so 0 or a missing position plays
                    // from the start.
                    if (progress > 0) {
                        mp.seekTo((int) progress);
                    }
                    mp.start();
                    setState(STATE_PLAYING);
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Clears the saved position so the next play starts at the beginning. The player
                // is kept, but the state is IDLE, so the next play builds a new one.
                AudioPlayDurationSession.removeAudioPlayProgress();
                setState(STATE_IDLE);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                releasePlayer();
                setState(STATE_IDLE);
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(mContext, android.net.Uri.parse(url));
            // PREPARING is set before prepareAsync so onPrepared finds it; if setDataSource
            // throws, the player is dropped and IDLE is reported.
            setState(STATE_PREPARING);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            releasePlayer();
            setState(STATE_IDLE);
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mState == STATE_PLAYING) {
            mMediaPlayer.pause();
            // Saved for onPrepared to seek to if this audio is prepared again.
            AudioPlayDurationSession.putAudioPlayProgress(mDataSource, mMediaPlayer.getCurrentPosition());
            setState(STATE_PAUSED);
        } else if (mState == STATE_PREPARING) {
            releasePlayer();
            setState(STATE_IDLE);
        }
    }

    public void stop() {
        releasePlayer();
        // IDLE is reported only on a change, so stopping an idle player sends nothing.
        if (mState != STATE_IDLE) {
            setState(STATE_IDLE);
        }
    }

    /** Stops playing and lets go of the player. */
    public void releaseEveryThing() {
        stop();
        // The source is cleared after stop, so the IDLE event still names the audio that stopped.
        mDataSource = null;
    }

    public long getCurrentPosition() {
        // MediaPlayer's position is read only while playing or paused; any other state gives 0.
        return mMediaPlayer != null && (mState == STATE_PLAYING || mState == STATE_PAUSED) ? mMediaPlayer.getCurrentPosition() : 0;
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void setState(int state) {
        mState = state;
        for (OnStateChangeListener listener : mListeners) {
            listener.onStateChanged(mDataSource, state);
        }
    }
}
