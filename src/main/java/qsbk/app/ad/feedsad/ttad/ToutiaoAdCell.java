/*
 * Recycler cell that shows a Toutiao express ad. onUpdate takes the bound ToutiaoAdItemData and
 * moves the view the SDK rendered into the cell's frame container. The view belongs to the ad
 * object, not to the cell, so it may still be attached to a container from an earlier binding.
 */
package qsbk.app.ad.feedsad.ttad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import qsbk.app.R;
import qsbk.app.common.widget.BaseRecyclerCell;

public class ToutiaoAdCell extends BaseRecyclerCell {


    private static final String TAG = "ToutiaoAdCell";
    /**
     * Holds at most the one express view, because it is emptied on every update before the view is
     * added.
     */
    public FrameLayout mAdContainer;

    @Override
    public int getLayoutId() {
        return R.layout.cell_ad_tt;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mAdContainer = (FrameLayout) findViewById(R.id.ad_container);
        // The comment lists find the cell through its view's tag.
        getCellView().setTag(this);
    }

    @Override
    public void onUpdate() {
        ToutiaoAdItemData item = (ToutiaoAdItemData) getItem();
        if (item != null) {
            final TTNativeExpressAd mInternalAd = item.mInternalAd;
            // Replaces any video listener set earlier on this ad with one whose callbacks all do
            // nothing.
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

                @Override
                public void onVideoAdComplete() {

                }

                @Override
                public void onVideoAdPaused() {

                }

                @Override
                public void onClickRetry() {

                }
            });
            View expressAdView = mInternalAd.getExpressAdView();
            // A view can have only one parent, and ViewGroup.addView throws if the child is still
            // attached elsewhere. The express view is therefore detached from its old parent
            // first.
            mAdContainer.removeAllViews();
            if (expressAdView.getParent() != null) {
                ((ViewGroup) expressAdView.getParent()).removeView(expressAdView);
            }
            mAdContainer.addView(expressAdView);
        }
    }

}
