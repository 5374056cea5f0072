/*
 * Binds a CircleTopicBanner to the cell_circle_topic_banner layout. onCreate looks up the views
 * once, and onUpdate fills them from the current item and then makes the whole cell open the
 * banner's target.
 */
package qsbk.app.common.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.qycircle.CircleTopicBanner;
import qsbk.app.utils.UIHelper;
import qsbk.app.utils.Util;

public class CircleTopicBannerCell extends BaseCell {

    ImageView weeklyImage;
    ImageView imageView;
    TextView titleView;
    TextView subTitleView;
    View volContainerView;

    @Override
    public void onCreate() {
        setCellView(R.layout.cell_circle_topic_banner);
        volContainerView = findViewById(R.id.vol_container);
        weeklyImage = (ImageView) findViewById(R.id.weekly);
        titleView = (TextView) findViewById(R.id.title);
        imageView = (ImageView) findViewById(R.id.image);
        subTitleView = (TextView) findViewById(R.id.desc);
    }

    @Override
    public void onUpdate() {
        final CircleTopicBanner banner = (CircleTopicBanner)getItem();
        // Title and subtitle switch to GONE when empty, so they take no space in the layout.
        int titleVisibility = TextUtils.isEmpty(banner.title)?View.GONE:View.VISIBLE;
        titleView.setVisibility(titleVisibility);
        VdsAgent.onSetViewVisibility(titleView, titleVisibility);
        titleView.setText(banner.title);
        int subTitleVisibility = TextUtils.isEmpty(banner.subTitle)?View.GONE:View.VISIBLE;
        subTitleView.setVisibility(subTitleVisibility);
        VdsAgent.onSetViewVisibility(subTitleView, subTitleVisibility);
        subTitleView.setText(banner.subTitle);
        // Type 4 banners show both the vol container and the weekly image; every other type hides
        // both.
        int volVisibility = banner.type==4?View.VISIBLE:View.GONE;
        volContainerView.setVisibility(volVisibility);
        VdsAgent.onSetViewVisibility(volContainerView, volVisibility);
        weeklyImage.setVisibility(banner.type==4?View.VISIBLE:View.GONE);
        // Loads picUrl, with the default tile background as placeholder.
        FrescoImageloader.displayImage(imageView, banner.picUrl, UIHelper.getDefaultImageTileBackground());
        // A new listener is set on each update, so a click always uses the banner bound most
        // recently rather than one from an earlier binding.
        getCellView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both trackers are notified before navigation; jumpTo receives whatever
                // Util.getActivityOrContext resolves for the clicked view.
                Tracker.onClick(view);
                VdsAgent.onClick(this, view);
                banner.jumpTo(Util.getActivityOrContext(view));
            }
        });
    }

}
