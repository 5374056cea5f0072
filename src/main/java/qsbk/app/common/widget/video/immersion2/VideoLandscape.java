package qsbk.app.common.widget.video.immersion2;

import android.view.View;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.business.media.video.PlayWidget;
import qsbk.app.business.media.video.QBPlayerView;
import qsbk.app.business.media.video.RotateAnimLayout;

/**
 * The immersive video's full screen: a container over the list holding a turned layout with its
 * own player. goAngle moves the playing video into it and turns it to landscape;
 * goPortraitAndGone turns it back, hides it and tells the dismiss listener, which moves the video
 * back into the list.
 */
public class VideoLandscape {
    private final View mContainer;
    private final RotateAnimLayout mRotateLayout;
    private final QBPlayerView mPlayerView;
    private OnDismissListener mOnDismissListener;

    public VideoLandscape(View container, RotateAnimLayout rotateLayout, QBPlayerView playerView) {
        mContainer = container;
        mRotateLayout = rotateLayout;
        mPlayerView = playerView;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    public boolean isShown() {
        return mContainer.getVisibility() == View.VISIBLE;
    }

    public PlayWidget getPlayWidget() {
        return mPlayerView;
    }

    /** Shows the full screen turned by angle, playing on from the given player. */
    public void goAngle(int angle, QBPlayerView fromPlayer, long durationMs) {
        mContainer.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(mContainer, View.VISIBLE);
        if (mPlayerView.getControlView() != null) {
            mPlayerView.getControlView().defaultDuration = durationMs;
        }
        if (fromPlayer != null && fromPlayer != mPlayerView) {
            QBPlayerView.switchPlayerToTarget(fromPlayer, mPlayerView);
        }
        mRotateLayout.rotateTo(angle, null);
    }

    public void goPortraitAndGone() {
        if (!isShown()) return;
        mRotateLayout.rotateTo(0, new Runnable() {
            @Override
            public void run() {
                mContainer.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mContainer, View.GONE);
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss(mPlayerView);
                }
            }
        });
    }

    public interface OnDismissListener {
        void onDismiss(QBPlayerView playerView);
    }
}
