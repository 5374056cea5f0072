/*
 * Lazily creates the system AudioManager from the application context and wraps stream volume and
 * wired-headset queries on it, shared through a double-checked singleton.
 */
package qsbk.app.core.utils;

import android.content.Context;
import android.media.AudioManager;

public class AudioManagerUtils {

    private AudioManager mAudioManager;

    private AudioManagerUtils() {

    }

    private volatile static AudioManagerUtils instance;

    public static AudioManagerUtils getInstance() {
        if (instance == null) {
            synchronized (AudioManagerUtils.class) {
                if (instance == null) {
                    instance = new AudioManagerUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 音频AudioManager
     */
    public AudioManager getAudioManager() {
        // Created on first use rather than in the constructor; this null check is not
        // synchronized.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) AppUtils.getInstance().getAppContext().getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    /**
     * 流最大音量
     */
    public int getMaxVolume(int stream) {
        // The stream argument is an AudioManager stream type constant, passed through unchanged.
        return getAudioManager().getStreamMaxVolume(stream);
    }

    /**
     * 流当前音量
     */
    public int getCurrentVolume(int stream) {
        return getAudioManager().getStreamVolume(stream);
    }


    /**
     * 判断是否有线耳机
     */
    public boolean isWiredHeadSetOn() {
        return getAudioManager().isWiredHeadsetOn();
    }


}
