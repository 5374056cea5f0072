/*
 * A single shared instance holds the night-mode flag, which is read lazily from the preferences on
 * first use and then cached. Switching modes updates the cache and the stored value, then calls
 * onThemeUpdate on every attached screen and finally the single exchanged listener.
 */
package qsbk.app.business.skin.loader;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.business.skin.ISkinUpdate;
import qsbk.app.utils.SharePreferenceUtils;

/**
 * Keeps the current skin (day or night), stored in the preferences, and tells the attached screens
 * when it changes.
 */
public class SkinManager {

    public static final String KEY_NIGHT_MODE = "skin_night_mode";

    public interface OnThemeExchangedListener {
        void onThemeExchangedComplete();
    }

    private static SkinManager sInstance;

    private final List<ISkinUpdate> mObservers = new ArrayList<>();
    private OnThemeExchangedListener mOnThemeExchangedListener;
    /**
     * Boxed so that null can mean not read yet; changeMode sets it directly, so later reads skip
     * the preferences.
     */
    private Boolean mNightMode;

    public static synchronized SkinManager getInstance() {
        if (sInstance == null) {
            sInstance = new SkinManager();
        }
        return sInstance;
    }

    public boolean isNightMode() {
        if (mNightMode == null) {
            mNightMode = SharePreferenceUtils.getSharePreferencesBoolValue(KEY_NIGHT_MODE);
        }
        return mNightMode;
    }

    public void attach(ISkinUpdate observer) {
        // Attaching the same observer twice keeps only one entry, so it is notified once per
        // change.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    public void detach(ISkinUpdate observer) {
        mObservers.remove(observer);
    }

    public void setOnThemeExchangedListener(OnThemeExchangedListener listener) {
        mOnThemeExchangedListener = listener;
    }

    public void nightMode() {
        changeMode(true);
    }

    public void restoreDefaultTheme() {
        changeMode(false);
    }

    private void changeMode(boolean night) {
        // The cache is set before anyone is notified, so observers that call isNightMode see the
        // new mode.
        mNightMode = night;
        SharePreferenceUtils.setSharePreferencesValue(KEY_NIGHT_MODE, night);
        // Runs even when the mode is unchanged; calling nightMode twice notifies twice.
        notifySkinUpdate();
        if (mOnThemeExchangedListener != null) {
            mOnThemeExchangedListener.onThemeExchangedComplete();
        }
    }

    public void notifySkinUpdate() {
        // Iterates over a copy, so an observer may detach or attach during its callback without a
        // ConcurrentModificationException.
        for (ISkinUpdate observer : new ArrayList<>(mObservers)) {
            observer.onThemeUpdate();
        }
    }
}
