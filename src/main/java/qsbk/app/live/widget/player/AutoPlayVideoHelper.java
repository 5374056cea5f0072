/*
 * Auto-plays one media view inside a RecyclerView. Scroll stops and adapter changes schedule a
 * check 500 ms later. The check asks the subclass's findTargetView for the view to play, stops the
 * view it tracked before if the target changed, and starts the new one. Only one view is tracked
 * at a time, in mPlayerView. The owner calls attachToRecyclerView, then the lifecycle methods
 * onResume, onPause and onDestroy.
 */
package qsbk.app.live.widget.player;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AutoPlayVideoHelper {
    protected RecyclerView mRecyclerView;
    protected int mVideoViewId;
    protected AutoPlayVideoView mPlayerView;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        // Records whether the list actually moved since it was last idle, so a touch that ends
        // without movement does not schedule a new check.
        boolean mScrolled = false;

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                if (mScrolled) {
                    mScrolled = false;

                    delayAutoPlayTargetVideo();
                }
            } else {
                // Any dragging or settling cancels a pending check, so nothing starts during a
                // scroll.
                recyclerView.removeCallbacks(mAutoPlayTargetVideoRunnable);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dx != 0 || dy != 0) {
                mScrolled = true;
            }
        }
    };

    /**
     * Only full changes, range changes and removals schedule a check; insertions and moves do not.
     */
    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            delayAutoPlayTargetVideo();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            delayAutoPlayTargetVideo();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            delayAutoPlayTargetVideo();
        }
    };

    /**
     * One shared instance, so that removeCallbacks can cancel the exact Runnable that was posted.
     */
    private Runnable mAutoPlayTargetVideoRunnable = () -> autoPlayTargetVideo();

    public AutoPlayVideoHelper(int viewId) {
        this.mVideoViewId = viewId;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        // Below Lollipop attaching does nothing, so no auto-play takes place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Attaching the same list again does nothing; switching lists first removes the
            // callbacks from the old one.
            if (this.mRecyclerView != recyclerView) {
                destroyCallbacks();
                this.mRecyclerView = recyclerView;
                setupCallbacks();
            }
        }
    }

    protected void setupCallbacks() {
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(mScrollListener);
            // The observer is registered only if an adapter is already set when attaching; an
            // adapter set later is not observed.
            if (mRecyclerView.getAdapter() != null) {
                mRecyclerView.getAdapter().registerAdapterDataObserver(mDataObserver);
            }
        }
    }

    protected void destroyCallbacks() {
        if (mRecyclerView != null) {
            mRecyclerView.removeOnScrollListener(mScrollListener);
            mRecyclerView.removeCallbacks(mAutoPlayTargetVideoRunnable);
            if (mRecyclerView.getAdapter() != null) {
                // The adapter throws IllegalStateException when unregistering an observer it never
                // registered, for example one whose adapter was set after attaching.
                try {
                    mRecyclerView.getAdapter().unregisterAdapterDataObserver(mDataObserver);
                } catch (Exception e) {
                }
            }
        }
    }

    abstract public AutoPlayVideoView findTargetView(RecyclerView.LayoutManager layoutManager);


    protected void autoPlayTargetVideo() {
        AutoPlayVideoView playerView = findTargetView();
        // A new target, including null, first stops the old one so that only one view plays at a
        // time.
        if (mPlayerView != playerView) {
            stopPlayTargetVideo();
            mPlayerView = playerView;
        }

        if (mPlayerView != null && !mPlayerView.isPlaying()) {
            // mp4 paths use start(); any other media uses play(), which also calls prepare.
            if (mPlayerView.isVideo()) {
                mPlayerView.start();
            } else {
                mPlayerView.play();
            }
        }
    }

    protected void delayAutoPlayTargetVideo() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(mAutoPlayTargetVideoRunnable);
            // Debounce: each event restarts the 500 ms wait. Example: three changes 100 ms apart
            // lead to one check 500 ms after the last one.
            mRecyclerView.postDelayed(mAutoPlayTargetVideoRunnable, 500);
        }
    }

    public void onResume() {
        delayAutoPlayTargetVideo();
    }

    public void onPause() {
        stopPlayTargetVideo();
    }

    /**
     * Removes the callbacks only; a view that is still playing is not stopped here.
     */
    public void onDestroy() {
        destroyCallbacks();
    }

    /**
     * mPlayerView is kept, so the next check can resume the same view instead of switching.
     */
    protected void stopPlayTargetVideo() {
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(mAutoPlayTargetVideoRunnable);
        }
        if (mPlayerView != null && mPlayerView.isPlaying()) {
            if (mPlayerView.isVideo()) {
                mPlayerView.pause();
            } else {
                mPlayerView.stop();
            }
        }
    }

    /**
     * Returns null when no list is attached or it has no layout manager, which makes
     * autoPlayTargetVideo stop the current view.
     */
    protected AutoPlayVideoView findTargetView() {
        if (mRecyclerView != null) {
            RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
            if (layoutManager != null) {
                return findTargetView(layoutManager);
            }
        }
        return null;
    }
}
