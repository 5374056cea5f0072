package qsbk.app.business.media.common.autoplay;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public abstract class LifeCycleAutoPlayHelper extends AutoPlayHelper implements LifecycleObserver {
    protected Lifecycle mLifeCycle;

    protected boolean mIsResume;

    private boolean mRegistering;

    /**
     * Registering replays lifecycle events up to the owner's current state, so an already resumed
     * owner sets mIsResume right away.
     */
    public LifeCycleAutoPlayHelper(Lifecycle lifeCycle) {
        mLifeCycle = lifeCycle;
        mRegistering = true;
        mLifeCycle.addObserver(this);
        mRegistering = false;
    }

    public boolean isResume() {
        return mIsResume;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    protected void onResume() {
        mIsResume = true;
        // Resume and pause each re-run the check (except the resume replayed while registering, before
        // the subclass is built), so playback follows foreground state without the caller doing anything.
        if (!mRegistering) {
            updateAutoPlayState();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    protected void onPause() {
        mIsResume = false;
        updateAutoPlayState();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    protected void onDestory() {

    }
}
