/*
 * Renders one mediated native feed ad in a recycler list. onCreate looks up the views of the
 * layout given by getLayoutId, and onUpdate takes the GMNativeAd held by the bound
 * ToutiaoMediationAdItemData, fills in its text and images, and hands the cell view to the SDK
 * through registerView with a GMViewBinder. SDK click and show callbacks go to the item data,
 * which reports statistics. The unlike button either opens the SDK's dislike dialog or, when the
 * ad has none, asks the list at once to drop the ad. Subclasses only swap the layout, so their
 * layouts must carry the same view ids.
 */
package qsbk.app.ad.bytedancer_mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.GMAdDislike;
import com.bytedance.msdk.api.v2.GMDislikeCallback;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.ad.feedsad.BaseAdItemData;
import qsbk.app.ad.feedsad.FeedsAdStat2;
import qsbk.app.common.otto.RxBusUtils;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.utils.Statistic;
import qsbk.app.utils.UIHelper;

public class ToutiaoMediationAdCell extends BaseRecyclerCell {

    private static final String TAG = "ToutiaoMediationAdCell";

    public TextView mTitleView;
    public TextView mContentView;
    public ImageView mIConView;
    public FrameLayout mAdContainer;
    public ImageView mAdIV;
    public FrameLayout mAdVideo;
    public View mMainLayout;
    public ImageView mUnlikeView;
    private Activity mActivity;
    /**
     * Stat name derived from the browse type at construction; when it is empty, onUpdate leaves
     * the item's browseType stat as it was.
     */
    private String mScenario;
    /**
     * The builder and binder are rebuilt on every onUpdate, because the video or icon binding
     * depends on the bound ad's image mode.
     */
    private GMViewBinder.Builder viewBinderBuilder;
    private GMViewBinder mViewBinder;

    public ToutiaoMediationAdCell(Activity activity, String browseType) {
        mActivity = activity;
        mScenario = Statistic.getTransName(browseType);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The image frame, image and video views all get 5dp rounded corners.
        UIHelper.setCornerAfterLollipop(findViewById(R.id.fl_image), UIHelper.dip2px(getContext(), 5.0F));
        mAdContainer = (FrameLayout) findViewById(R.id.ad_container);
        mAdIV = (ImageView) findViewById(R.id.image);
        UIHelper.setCornerAfterLollipop(mAdIV, UIHelper.dip2px(5.0F));
        mAdVideo = (FrameLayout) findViewById(R.id.video);
        UIHelper.setCornerAfterLollipop(mAdVideo, UIHelper.dip2px(5.0F));
        mTitleView = (TextView) findViewById(R.id.userName);
        mContentView = (TextView) findViewById(R.id.content);
        mMainLayout = findViewById(R.id.mainLayout);
        mIConView = (ImageView) findViewById(R.id.userIcon);
        mUnlikeView = (ImageView) findViewById(R.id.unlike);
        // The comment lists find the cell through its view's tag.
        getCellView().setTag(this);
    }

    @Override
    public void onUpdate() {
        // The cast assumes this cell is bound only to ToutiaoMediationAdItemData; a null item
        // changes nothing, so the views keep what was bound before.
        ToutiaoMediationAdItemData item = (ToutiaoMediationAdItemData) getItem();
        if (item != null) {
            GMNativeAd ad = item.get();

            // The binder tells the SDK which view ids in the layout act as title, description,
            // logo container and main image.
            viewBinderBuilder = new GMViewBinder.Builder(R.layout.feeds_toutiao_mediation_ad)
                    .titleId(R.id.userName)
                    .descriptionTextId(R.id.content)
                    .logoLayoutId(R.id.ad_logo_container)
                    .mainImageId(R.id.image);
            // 5 为视频广告
            if (ad.getAdImageMode() == 5) {
                // Video ads use the video frame as the media view and get no icon binding; every
                // other mode binds the icon instead.
                viewBinderBuilder.mediaViewIdId(R.id.video);
            }else{
                viewBinderBuilder.iconImageId(R.id.userIcon);

            }
            mViewBinder = viewBinderBuilder.build();

            mTitleView.setText(item.getTitle());
            mContentView.setText(item.getDesc());

            FrescoImageloader.displayAvatar(mIConView, item.getIcon());
            // The last two arguments pass half the screen width, e.g. 540 and 540 on a
            // 1080-pixel-wide screen, with the default placeholder drawable.
            FrescoImageloader.displayImage(mAdIV, item.getImage(),
                    QsbkApp.getInstance().getResources().getDrawable(UIHelper.getDefaultImagePlaceHolder()),
                    false, UIHelper.getScreenWidth() / 2, UIHelper.getScreenWidth() / 2);

            // Both visibilities are set on each branch because a recycled cell may last have shown
            // the other kind of ad.
            if (ad.getAdImageMode() == 5) {
                mAdIV.setVisibility(View.GONE);
                mAdVideo.setVisibility(View.VISIBLE);
            } else {
                mAdIV.setVisibility(View.VISIBLE);
                mAdVideo.setVisibility(View.GONE);
            }


            // Clicks on any of these views count as ad clicks and reach onAdClick below.
            List<View> clickViewList = new ArrayList<>();
            clickViewList.add(mTitleView);
            clickViewList.add(mContentView);
            clickViewList.add(mAdIV);
            clickViewList.add(mAdVideo);
            clickViewList.add(mIConView);
            clickViewList.add(mMainLayout);
            // The whole cell view is the ad container; the null argument passes no creative views.
            ad.registerView((ViewGroup) getCellView(), clickViewList, null, mViewBinder);



            if (!TextUtils.isEmpty(mScenario)) {
                // This writes into the item's own StatParams before any show or click callback, so
                // those stats carry the scenario.
                item.statParams.browseType(mScenario);
            }

            // A new listener replaces the old one on each update; getPosition is read when the
            // event fires, so the reported position is the cell's position at that moment.
            ad.setNativeAdListener(new GMNativeAdListener() {
                @Override
                public void onAdClick() {
                    item.onClick(mMainLayout, getPosition());
                }

                @Override
                public void onAdShow() {
                    item.onShow(mMainLayout, getPosition());
                }
            });

            bindDislikeCustom(mUnlikeView, ad);

        }
    }

    /**
     * 设置广告的不喜欢
     */
    private void bindDislikeCustom(View dislikeView, GMNativeAd ad) {
        // The ad is captured per bind, so the listener always acts on the ad bound last.
        dislikeView.setOnClickListener(v -> {
            if (ad.hasDislike()) {
                //使用默认个性化模板中的Dislike弹窗
                GMAdDislike dislikeDialog = ad.getDislikeDialog(mActivity);
                // With no dialog returned, the click does nothing and the ad stays in the list.
                if (dislikeDialog != null) {
                    dislikeDialog.setDislikeCallback(new GMDislikeCallback() {
                        @Override
                        public void onShow() {
                        }

                        @Override
                        public void onSelected(int position, String value) {
                            // Posting the item on the bus asks the list to remove it, and the
                            // close stat records the reason text the user picked; show, cancel and
                            // refuse leave the ad in place.
                            RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_LIST_AD_UNLIKE, getItem());
                            FeedsAdStat2.onClose(((BaseAdItemData) getItem()).getStatParams(), value);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onRefuse() {
                        }
                    });
                    dislikeDialog.showDislikeDialog();
                }
            } else {   // 如果需要自定义传这段代码
                // Without an SDK dislike, one click removes the ad and logs a close with a fixed
                // "未填写" reason.
                RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_LIST_AD_UNLIKE, getItem());
                FeedsAdStat2.onClose(((BaseAdItemData)getItem()).getStatParams(),"未填写");
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.feeds_toutiao_mediation_ad;
    }
}
