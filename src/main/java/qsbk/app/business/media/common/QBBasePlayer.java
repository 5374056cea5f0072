/*
 * Shared base for the video players: it keeps the current play state and data-source Uri. It
 * forwards state changes, errors, first-frame, size and source-change events to every registered
 * OnEventListener. Listeners sit in a CopyOnWriteArraySet, so a listener may add or remove
 * listeners while being notified without breaking the loop. Setting a new source resets the player
 * and then announces the change, and release() drops all listeners.
 */
package qsbk.app.business.media.common;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.qiushibaike.statsdk.StatSDK;

import java.io.File;
import java.util.concurrent.CopyOnWriteArraySet;

import qsbk.app.QsbkApp;
import qsbk.app.business.media.common.exception.IQBPlayException;
import qsbk.app.business.media.common.exception.PlayerFatalException;

abstract public class QBBasePlayer implements IQBPlayer {
    public static final String TAG = "IQBPlayer";
    private static boolean DEBUG = true;
    protected int state = 0;
    protected Uri dataSourceUri;//视频地址
    public long wildDuration = 0;
    /**
     * 播放事件的监听
     */
    protected CopyOnWriteArraySet<OnEventListener> eventListeners = new CopyOnWriteArraySet<OnEventListener>();

    /**
     * If parsing throws, the string is tried as a local file path; when no such file exists, the
     * source stays Uri.EMPTY.
     */
    @Override
    public void setDataSource(String path) {
        Uri videoUri = Uri.EMPTY;
        try {
            videoUri = Uri.parse(path);
        } catch (Exception e) {
            File file = new File(path);
            if (file.exists()) {
                videoUri = Uri.fromFile(file);
            }
        }

        setDataSource(videoUri);//根据URI原地址设置
    }

    @Override
    public void setDataSource(Uri videoUri) {
        if (videoUri == null) {
            videoUri = Uri.EMPTY;
        }

        // A null source is turned into Uri.EMPTY first, so equals() can run. Setting the same Uri
        // twice skips both reset() and the change notice.
        if (videoUri.equals(dataSourceUri)) {
            return;
        }

        dataSourceUri = videoUri;
        reset();
        onDataSourceChange();
    }

    @Override
    public void changeStateTo(int newState) {
        int old = state;
        // Listeners hear only real transitions; a change from 3 to 3 returns before anything is
        // sent or logged.
        if (newState == state) {
            return;
        }

        state = newState;
        onPlaySateChanged(old, newState);
        if (DEBUG) {
            Log.i(TAG, "changeStateTo old = " + old + " newSate = " + newState);
        }
    }

    @Override
    public int getPlayState() {
        return state;
    }

    public void onPlaySateChanged(int oldState, int newState) {
        for (OnEventListener listener : eventListeners) {
            listener.onPlayStateChanged(this, oldState, newState);

        }

    }

    @Override
    public void addOnEventListener(OnEventListener l) {
        eventListeners.add(l);

        // Each add also registers PlayerDebugTracker.INSTANCE once, so the tracker hears every
        // event of a player that has at least one listener; clearEventListeners() removes it as
        // well.
        if (!eventListeners.contains(PlayerDebugTracker.INSTANCE)){
            eventListeners.add(PlayerDebugTracker.INSTANCE);
        }
    }

    @Override
    public void removeOnEventListener(OnEventListener l) {
        eventListeners.remove(l);
    }

    public void clearEventListeners() {
        eventListeners.clear();
    }

    public void onPlayError(IQBPlayException e) {
        // A stats event is sent only when getDataSource() is non-empty, while listeners get the
        // error in either case.
        if (TextUtils.isEmpty(getDataSource())) {
            //do nothing
        } else {
            StatSDK.onEvent(QsbkApp.getInstance(), "play_video", "err", getDataSource(), e.type + "", e.getMessage());
        }
        if (e instanceof PlayerFatalException) {
            PlayerFatalException.fatalPlus((PlayerFatalException) e);
        }
        for (OnEventListener listener : eventListeners) {
            listener.onError(e);
        }
    }

    public void onFirstFrameRendered(){
        for (OnEventListener listener : eventListeners) {
            listener.onFirstFrameRendered(this);
        }
    }

    public void onVideoSizeChanged(int width,int height) {
        for (OnEventListener listener : eventListeners) {
            listener.onVideoSizeChanged(this,width,height);
        }
    }

    @Override
    public void release() {
        clearEventListeners();
    }

    public void onDataSourceChange() {
        for (OnEventListener listener : eventListeners) {
            listener.onDataSourceChanged(dataSourceUri);
        }
    }

}
