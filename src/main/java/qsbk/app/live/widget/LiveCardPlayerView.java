/*
 * Plays a muted card video that fades in once its first frame renders and hides again on pause or
 * stop. A size listener added in initWidget chooses the shape. Near-square videos are cropped to
 * fill a square view through a texture transform, and all others keep their own aspect ratio.
 * Start offsets are ignored, and this player does not use the global play position.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.business.media.common.IQBPlayer;
import qsbk.app.business.media.video.QBPlayerView;

public class LiveCardPlayerView extends QBPlayerView {
    public static final String TAG = "LiveCardPlayerView" ;
    /**
     * A single matrix is reused on every video size change.
     */
    Matrix mMatrix = new Matrix();

    public LiveCardPlayerView(Context context) {
        this(context,null);
    }

    public LiveCardPlayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LiveCardPlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initWidget(int config) {
        super.initWidget(config);
        addOnMinutiaListener(new QBPlayerView.OnMinutiaListener() {
            @Override
            public void onVideoSizeChanged(IQBPlayer mp, int width, int height) {
                super.onVideoSizeChanged(mp, width, height);
                // A zero height gives an infinite or NaN ratio in float division. That fails the
                // range check and falls to the plain aspect-ratio branch.
                float aspecttRatio = 1.0f * width/height;
                // near-square videos are scaled to fill a square view
                if (aspecttRatio < 1.2f && aspecttRatio > 0.8f) {
                    // The larger of the two view-to-video factors wins, so the video covers the
                    // view and any overflow is cropped. For example, a 300x300 view with a 400x360
                    // video gives scaleX 0.75 and scaleY 0.833. The matrix then scales x by 1.11
                    // and y by 1.0 about the centre.
                    float scaleX = 1.0f * getMeasuredWidth() /width;
                    float scaleY = 1.0f * getMeasuredHeight()/height;
                    float scale = Math.max(scaleX, scaleY);

                    int pivotX = getMeasuredWidth() / 2;
                    int pivotY = getMeasuredHeight() / 2;
                    mMatrix.setScale(scale/scaleX, scale/scaleY, pivotX, pivotY);
                    if (textureView != null) {
                        textureView.setTransform(mMatrix);
                    }
                    // The view is forced square to match the transform just applied.
                    setAspectRatio(1.0f);
                } else {
                    setAspectRatio(width, height);
                }
            }
        });
        // Sound stays off for every card player.
        super.setSoundsEnable(false);
    }

    @Override
    public void play() {
        // The view starts transparent so that onFirstFrameRender can fade it in, instead of
        // showing a blank surface.
        setAlpha(0);
        setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(this, View.VISIBLE);
        super.play();
    }

    @Override
    protected void onFirstFrameRender() {
        super.onFirstFrameRender();
        // The fade-in lasts 500 ms.
        animate().alpha(1).setDuration(500).start();
    }

    /**
     * Left empty on purpose, so any requested start offset is dropped.
     */
    @Override
    public void setStartMs(long startMs) {
    }

    @Override
    public void pause() {
        // The view is hidden and its alpha reset, so the next play fades in again.
        super.pause();
        setVisibility(INVISIBLE);
        VdsAgent.onSetViewVisibility(this, INVISIBLE);
        setAlpha(0);
    }

    @Override
    public void stop() {
        super.stop();
        setVisibility(INVISIBLE);
        VdsAgent.onSetViewVisibility(this, INVISIBLE);
        setAlpha(0);
    }

    @Override
    public boolean useGlobalPlayPosition() {
        // Playback position is kept per view and not shared through the global position.
        return false;
    }
}
