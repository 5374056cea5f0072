/*
 * Immersion video cell that shows a Toutiao draw ad in the slot of a video. Its play widget is a
 * fake player that is kept hidden and not playable, so the host can treat the cell like any video
 * cell while the SDK view plays the ad. onUpdate mounts the ad view and wires video completion to
 * the host's onNext, so the feed advances when the ad finishes. Bus events for immersive pause and
 * resume stop a VideoView in the container or rebind the ad.
 */
package qsbk.app.ad.feedsad.ttad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.business.media.video.FakeGdtPlayerView2;
import qsbk.app.business.media.video.ImmersinAdControlView;
import qsbk.app.business.media.video.QBPlayerView;
import qsbk.app.common.otto.RxBusReceiver;
import qsbk.app.common.otto.RxBusUtils;
import qsbk.app.common.widget.video.VideoImmersionBaseCell;
import qsbk.app.common.widget.video.immersion2.OnImmersionHostListener;
import qsbk.app.core.utils.LogUtils;

public class ToutiaoImmersionCell extends VideoImmersionBaseCell {

    /**
     * Host callback, called when the ad video completes. It may be null, which is checked before
     * use.
     */
    OnImmersionHostListener mListener;
    public FrameLayout mAdContainer;
    public FakeGdtPlayerView2 fakePlayerView;

    @Override
    public int getLayoutId() {
        return R.layout.cell_video_immersion_ad_tt;
    }

    public ToutiaoImmersionCell(OnImmersionHostListener onNextVideoListener) {
        this.mListener = onNextVideoListener;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAdContainer = (FrameLayout) findViewById(R.id.ad_container);
        // getPlayWidget returns this player, which gives the host's player logic a widget to
        // drive. The lines below keep it hidden and non-looping.
        fakePlayerView = (FakeGdtPlayerView2) findViewById(R.id.fakeVideoView);
        // VdsAgent is told of every visibility change too.
        fakePlayerView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(fakePlayerView, View.GONE);
        fakePlayerView.setLoop(false);
        fakePlayerView.addOnMinutiaListener(new QBPlayerView.OnMinutiaListener());
        fakePlayerView.setControlView((ImmersinAdControlView) findViewById(R.id.iplayer_control_view));
        // Both receivers are registered in onCreate. Pause goes through onDetachToWindow, and
        // resume reruns onUpdate, which mounts the ad view again.
        RxBusUtils.receive("immersive_pause", new RxBusReceiver<Object>() {
            @Override
            public void receive(Object o) {
                LogUtils.d(ToutiaoImmersionCell.class.getSimpleName(), "immersive_pause");
                onDetachToWindow();
            }
        });
        RxBusUtils.receive("immersive_resume", new RxBusReceiver<Object>() {
            @Override
            public void receive(Object o) {
                LogUtils.d(ToutiaoImmersionCell.class.getSimpleName(), "immersive_resume");
                onUpdate();
            }
        });

    }

    /**
     * The item bound by the last onUpdate. onShowOnScreen reports the show through it.
     */
    private ToutiaoAdItemData expressAd;

    @Override
    public void onUpdate() {
        // Every bind resets the fake player to hidden and not playable. It also clears any click
        // listener left on the reused cell view.
        fakePlayerView.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(fakePlayerView, View.GONE);
        fakePlayerView.setPlayable(false);
        expressAd = (ToutiaoAdItemData) getItem();
        getCellView().setOnClickListener(null);
        if (getItem() instanceof ToutiaoAdItemData) {
            final TTNativeExpressAd mInternalAd = expressAd.mInternalAd;
            mInternalAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {

                }

                @Override
                public void onVideoError(int i, int i1) {

                }

                @Override
                public void onVideoAdStartPlay() {

                }

                @Override
                public void onVideoAdContinuePlay() {

                }

                @Override
                public void onProgressUpdate(long l, long l1) {

                }

                // When the ad video finishes, the host moves on to the next item.
                @Override
                public void onVideoAdComplete() {
                    if (mListener != null) {
                        mListener.onNext();
                    }
                }

                @Override
                public void onVideoAdPaused() {

                }

                @Override
                public void onClickRetry() {

                }
            });
            View expressAdView = mInternalAd.getExpressAdView();
            // As in the list cell, the express view is detached from any earlier parent before
            // addView, because a view may have only one parent.
            mAdContainer.removeAllViews();
            if (expressAdView.getParent() != null) {
                ((ViewGroup) expressAdView.getParent()).removeView(expressAdView);
            }
            mAdContainer.addView(expressAdView);
        }
    }

    @Override
    public QBPlayerView getPlayWidget() {
        return fakePlayerView;
    }

    @Override
    public void onShowOnScreen(View view) {
        super.onShowOnScreen(view);
        // The item's own flag keeps this to one report per ad, tagged with the cell's current
        // position.
        if (expressAd != null) {
            expressAd.onShow(getCellView(), getPosition());
        }
    }

    /**
     * No-op override: this ad cell ignores the dimming calls.
     */
    @Override
    public void lightOn() {
        //do nothing
    }

    @Override
    public void lightOff() {
        //do nothing
    }

    /**
     * No-op override: the top inset is not applied to the ad layout.
     */
    @Override
    public void setSystemInsetTop(int mSystemInsetTop) {
        //do nothing
    }

    @Override
    public void onDetachToWindow() {
        super.onDetachToWindow();
        // Only the container's first child is checked. Playback is stopped only if that child is
        // itself a VideoView.
        if (mAdContainer != null) {
            View child = mAdContainer.getChildAt(0);
            if (child instanceof VideoView) {
                ((VideoView) child).stopPlayback();
            }
        }
    }
}
