/*
 * Manages the two video containers of a one-to-one mic session: one fills the screen and the other
 * floats as a draggable small window, and which one floats is decided by comparing their
 * elevations. resetVideoView looks up the views and must run before the other methods that touch
 * the containers. setupRemoteVideo then puts the remote SurfaceView in the local view's slot, and
 * resetVideoView puts it back. While a mic connection is active, a tap on the floating window
 * swaps the two, and a drag moves it by rewriting its margins within the screen bounds.
 */
package qsbk.app.live.presenter.mic;

import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.ui.ovo.OvoAnchorActivity;
import qsbk.app.live.ui.ovo.OvoBaseActivity;
import qsbk.app.live.utils.Utils;

public class OvoMicPresenter extends MicBasePresenter implements View.OnTouchListener {

    private static final String TAG = "OvoMicPresenter";
    private FrameLayout mTextureViewContainer;
    private FrameLayout mPreviewContainer;
    private View mTextureViewPreview;
    private View mTextureView, mLocalVideoView, mRemoteVideoView, mBackgroundIv;
    private OvoBaseActivity mActivity;
    /**
     * The touch start fields hold the last raw pointer position that drag deltas are measured
     * from; the small window is 100x150 dp with 5 dp rounded corners.
     */
    private int mTouchStartX, mTouchStartY, mScreenWidth, mScreenHeight, mSmallVideoWidth, mSmallVideoHeight, mCornerRadius;
    private GestureDetectorCompat mGestureDetector;
    private boolean isAnchor;

    public OvoMicPresenter(FragmentActivity activity) {
        super(activity);
        // Throws ClassCastException unless the activity is an OvoBaseActivity.
        mActivity = (OvoBaseActivity) activity;
        mScreenWidth = WindowUtils.getScreenWidth();
        mScreenHeight = WindowUtils.getScreenExactHeight();
        mSmallVideoWidth = WindowUtils.dp2Px(100);
        mSmallVideoHeight = WindowUtils.dp2Px(150);
        mCornerRadius = WindowUtils.dp2Px(5);
        isAnchor = mActivity instanceof OvoAnchorActivity;
        mGestureDetector = new GestureDetectorCompat(mActivity, new SingleTapGestureListener());
    }

    /**
     * Brings the preview container on top when no remote video is attached yet, so the local
     * preview floats as the small window.
     */
    public void ensureShowSmallWindow() {
        if (mRemoteVideoView == null && !isLocalVideoViewInPreviewWindow()) {
            onSwitchVideoView();
        }
    }

    /**
     * Below Lollipop there is no elevation and onSwitchVideoView does nothing, so this reports
     * true; otherwise a tie counts as preview on top, which is the state after onSwitchVideoView
     * sets both elevations to 0.
     */
    private boolean isLocalVideoViewInPreviewWindow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ||
                mPreviewContainer.getElevation() >= mTextureViewContainer.getElevation();
    }

    public void setupRemoteVideo(SurfaceView view) {
        // The anchor's own camera renders in the preview view and anyone else's in the main view,
        // so that view is the one the remote SurfaceView replaces.
        mLocalVideoView = isAnchor ? mTextureViewPreview : mTextureView;
        mRemoteVideoView = view;
        exchangeVideoView(mLocalVideoView, mRemoteVideoView);
        if (!isLocalVideoViewInPreviewWindow()) {
            onSwitchVideoView();
        }
    }

    /**
     * Puts after into before's parent at the same index, with before's layout params and id; it
     * does nothing if after is already attached or before is not, so a repeated call cannot add a
     * view twice.
     */
    protected void exchangeVideoView(View before, View after) {
        if (after.getParent() != null) {
            return;
        }
        ViewGroup p = (ViewGroup) before.getParent();
        if (p == null) {
            return;
        }
        int index = p.indexOfChild(before);
        p.removeView(before);
        after.setLayoutParams(before.getLayoutParams());
        after.setId(before.getId());
        p.addView(after, index);
    }

    public void doMicConnect(String channel, int type, int random){
        QbStatService.onEvent("1v1_doMicConnect", channel, type, random);
        initMicConnect();
        // The type and random values are passed as strings in the uid and token positions of
        // openMicConnect.
        getStreamMediaMicPresenter().openMicConnect(3, channel, String.valueOf(type), String.valueOf(random));
        ensureSmallWindowLocation();
    }

    private void ensureSmallWindowLocation() {
        LogUtils.d(TAG, "ensureSmallWindowLocation");
        // Skips the reset when the container is absent or not laid out yet (width 0).
        if (mPreviewContainer == null || mPreviewContainer.getWidth() <= 0) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPreviewContainer.getLayoutParams();
        lp.rightMargin = WindowUtils.getDimen(R.dimen.live_ovo_preview_right);
        // Pins the small window below the status bar at the default offsets and clears any drag
        // translation.
        lp.topMargin = WindowUtils.getStatusBarHeight() + WindowUtils.getDimen(R.dimen.live_ovo_preview_top);
        mPreviewContainer.setLayoutParams(lp);
        mPreviewContainer.setTranslationX(0);
        mPreviewContainer.setTranslationY(0);
    }

    @Override
    public void closeMicConnect() {
        LogUtils.d(TAG, "closeMicConnect");
        getStreamMediaMicPresenter().closeMicConnect();
        // resetVideoView runs first so the local views are back in place before both containers
        // are hidden; VdsAgent then reports each visibility change to the GrowingIO agent.
        resetVideoView();
        if (mTextureViewContainer != null) {
            mTextureViewContainer.setTranslationX(0);
            mTextureViewContainer.setTranslationY(0);
            mTextureViewContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mTextureViewContainer, View.GONE);
        }
        if (mPreviewContainer != null) {
            mPreviewContainer.setTranslationX(0);
            mPreviewContainer.setTranslationY(0);
            mPreviewContainer.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(mPreviewContainer, View.GONE);
        }
    }

    /**
     * Toggles which container floats by swapping their layout params and elevations. From the tie
     * state (both 0), the main container goes to 1 and the preview to -1, and the next call
     * returns all of them to 0. The background drops to -2 so it stays below both. The floating
     * container gets the touch listener and rounded corners, and the other loses them.
     */
    public void onSwitchVideoView() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        boolean isLocalInPreviewWindow = isLocalVideoViewInPreviewWindow();
        LogUtils.d(TAG, "onSwitchVideoView " + isLocalInPreviewWindow);
        ViewGroup.LayoutParams layoutParams1 = mTextureViewContainer.getLayoutParams() ;
        ViewGroup.LayoutParams layoutParams2 = mPreviewContainer.getLayoutParams();

        mTextureViewContainer.setLayoutParams(layoutParams2);
        mPreviewContainer.setLayoutParams(layoutParams1);
        mTextureViewContainer.setTranslationX(0);
        mTextureViewContainer.setTranslationY(0);
        mPreviewContainer.setTranslationX(0);
        mPreviewContainer.setTranslationY(0);
        mBackgroundIv.setElevation(isLocalInPreviewWindow ? -2 : 0);
        mTextureViewContainer.setElevation(isLocalInPreviewWindow ? 1 : 0);
        mPreviewContainer.setElevation(isLocalInPreviewWindow ? -1 : 0);
        mTextureViewContainer.setOnTouchListener(isLocalInPreviewWindow ? this : null);
        mPreviewContainer.setOnTouchListener(isLocalInPreviewWindow ? null : this);
        Utils.setCornerAfterLollipop(mTextureViewContainer, isLocalInPreviewWindow ? mCornerRadius : 0);
        Utils.setCornerAfterLollipop(mPreviewContainer, !isLocalInPreviewWindow ? mCornerRadius : 0);
    }

    /**
     * Looks the views up on the first call and otherwise only clears drag offsets. It then swaps
     * any remote view back out for the local one, clears both references, makes the preview float
     * again and marks the remote camera closed.
     */
    public void resetVideoView() {
        LogUtils.d(TAG, "resetVideoView");
        if (mBackgroundIv == null) {
            mBackgroundIv = findViewById(R.id.live_ovo_aty_full_screen_background);
        }
        if (mTextureViewContainer == null) {
            mTextureViewContainer = (FrameLayout) findViewById(R.id.live_ovo_aty_fl_ttv_container);
            mTextureView = findViewById(R.id.live_ovo_aty_ttv);
        } else {
            mTextureViewContainer.setTranslationX(0);
            mTextureViewContainer.setTranslationY(0);
        }
        if (mPreviewContainer == null) {
            mPreviewContainer = (FrameLayout) findViewById(R.id.live_ovo_aty_fl_preview_container);
            mTextureViewPreview = findViewById(R.id.live_ovo_aty_ttv_preview);
            mPreviewContainer.setOnTouchListener(this);
        } else {
            mPreviewContainer.setTranslationX(0);
            mPreviewContainer.setTranslationY(0);
        }
        if (mRemoteVideoView != null) {
            exchangeVideoView(mRemoteVideoView, mLocalVideoView);
            mLocalVideoView = mRemoteVideoView = null;
        }
        if (!isLocalVideoViewInPreviewWindow()) {
            onSwitchVideoView();
        }
        this.mStreamMediaPresenter.mRemoteCameraOpen = false;
    }

    @Override
    public void detachActivity() {
        super.detachActivity();
        closeMicConnect();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = (int) event.getRawX();
                mTouchStartY = (int) event.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // The floating container is the one being dragged: the preview when it is on top,
                // otherwise the main one.
                View view = isLocalVideoViewInPreviewWindow() ? mPreviewContainer : mTextureViewContainer;
                float offsetX = view.getX() + (int) event.getRawX() - mTouchStartX;
                float offsetY = view.getY() + (int) event.getRawY() - mTouchStartY;
                // Clamps the left edge to 0..screenWidth minus the window width; with a 1080 px
                // screen and a 300 px window, x stays within 0..780. The start point only advances
                // when unclamped, so dragging back from an edge must first undo the overshoot.
                if (offsetX < 0) {
                    offsetX = 0;
                } else if (offsetX > mScreenWidth - mSmallVideoWidth) {
                    offsetX = mScreenWidth - mSmallVideoWidth;
                } else {
                    mTouchStartX = (int) event.getRawX();
                }
                if (offsetY < 0) {
                    offsetY = 0;
                } else if (offsetY > mScreenHeight - mSmallVideoHeight) {
                    offsetY = mScreenHeight - mSmallVideoHeight;
                } else{
                    mTouchStartY = (int) event.getRawY();
                }

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
                // Position is written as right and top margins; offsetX 500 on a 1080 px screen
                // with a 300 px window gives rightMargin 1080 - 500 - 300 = 280.
                lp.rightMargin = (int) (mScreenWidth - offsetX - mSmallVideoWidth);
                lp.topMargin = (int) (offsetY);
                view.setLayoutParams(lp);
                LogUtils.d(TAG, "dragVideoView target " + offsetX + "," + offsetY);
                break;

        }
        // Every event also goes to the gesture detector so a confirmed single tap can swap the
        // windows; returning true keeps the rest of the drag coming to this listener.
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public boolean isMicConnecting() {
        return getStreamMediaMicPresenter().isMicConnecting();
    }

    protected class SingleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Swapping is only allowed while a mic connection is active.
            if (isMicConnecting()) {
                onSwitchVideoView();
            }
            return super.onSingleTapConfirmed(e);
        }
    }

}
