// Stand-in for VAP (com.tencent.qgame.animplayer), the alpha-video animation player, which no
// registry serves. There is no video decoder here: a play starts and completes at once,
// telling the listener so, and shows nothing.
package com.tencent.qgame.animplayer;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.inter.OnResourceClickListener;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

public class AnimView extends FrameLayout {
    private IAnimListener mAnimListener;
    private boolean mRunning;

    public AnimView(Context context) {
        this(context, null);
    }

    public AnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimListener(IAnimListener listener) {
        mAnimListener = listener;
    }

    /**
     * The fetcher is dropped, so its fetchImage and fetchText are never called, as VAP would for
     * mixed-in resources.
     */
    public void setFetchResource(IFetchResource fetchResource) {
    }

    public void setOnResourceClickListener(OnResourceClickListener listener) {
    }

    public void setScaleType(ScaleType scaleType) {
    }

    public void startPlay(File file) {
        play();
    }

    public void startPlay(AssetManager assetManager, String assetsPath) {
        play();
    }

    /**
     * No onVideoConfigReady or onVideoRender is ever sent, unlike VAP during decoding.
     */
    private void play() {
        mRunning = true;
        post(() -> {
            if (mAnimListener != null) {
                mAnimListener.onVideoStart();
            }
            stop(true);
        });
    }

    private void stop(boolean complete) {
        if (!mRunning) {
            return;
        }
        mRunning = false;
        if (mAnimListener != null) {
            if (complete) {
                mAnimListener.onVideoComplete();
            }
            mAnimListener.onVideoDestroy();
        }
    }

    public void stopPlay() {
        stop(false);
    }

    public boolean isRunning() {
        return mRunning;
    }
}
