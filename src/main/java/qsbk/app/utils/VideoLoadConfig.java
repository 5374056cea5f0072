package qsbk.app.utils;

import android.content.Context;

/**
 * How list videos load: whether they play by themselves (the user's auto-play setting, suspended
 * by the mobile-network alert through {@link #needAutoPlay}) and whether they play with sound.
 */
public class VideoLoadConfig {

    public static final String KEY_AUTO_PLAY = "auto_play";
    public static final String KEY_LIST_SOUNDS = "list_video_sounds_enable";

    /** Cleared when the user declines to play on the mobile network. */
    public static boolean needAutoPlay = true;
    /** Set when the connection has just changed to the mobile network. */
    public static boolean isChangeTo4GRightNow = false;

    public static boolean isAutoPlay(Context context) {
        return needAutoPlay && SharePreferenceUtils.getSharePreferencesBoolValue(KEY_AUTO_PLAY, true);
    }

    /** The name of the current auto-play setting, for statistics. */
    public static String getName() {
        return SharePreferenceUtils.getSharePreferencesBoolValue(KEY_AUTO_PLAY, true) ? "auto_play" : "click_play";
    }

    public static boolean isListVideoSoundsEnable() {
        return SharePreferenceUtils.getSharePreferencesBoolValue(KEY_LIST_SOUNDS, false);
    }

    public static void setListVideoSoundsEnable(boolean enable) {
        SharePreferenceUtils.setSharePreferencesValue(KEY_LIST_SOUNDS, enable);
    }
}
