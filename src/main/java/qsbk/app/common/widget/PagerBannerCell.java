/*
 * Fills one horizontal container with an image for each banner in the cell's item list, each image
 * taking an equal share of the row and, on a tap, handing its banner's link to RedirectActivity.
 */
package qsbk.app.common.widget;

import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import qsbk.app.R;
import qsbk.app.activity.RedirectActivity;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.model.qarticle.QBBanner;

/**
 * A row of banners; a tap on one opens its link. The scenario names the screen it is on.
 */
public class PagerBannerCell extends BaseRecyclerCell {
    public static final int LAYOUT_TYPE = R.layout.cell_pager_banner;

    private final String mScenario;
    private LinearLayout mContainer;

    public PagerBannerCell(String scenario) {
        mScenario = scenario;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContainer = (LinearLayout) findViewById(R.id.banner_container);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onUpdate() {
        // Cells are reused for other items, so the previous item's images are removed first;
        // without this the row would keep growing.
        mContainer.removeAllViews();
        // The item is cast to a list of banners; an empty list leaves the row empty.
        for (final QBBanner banner : (List<QBBanner>) getItem()) {
            QBImageView image = new QBImageView(getContext());
            // Width 0 with weight 1 splits the row evenly among the banners; the height is 80 dp
            // in pixels, e.g. 240 px at density 3.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, (int) (80 * getContext().getResources().getDisplayMetrics().density), 1);
            image.setLayoutParams(params);
            image.setContentDescription(banner.title);
            FrescoImageloader.displayImage(image, banner.image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RedirectActivity.navigateToActivity(v.getContext(), banner.link);
                }
            });
            mContainer.addView(image);
        }
    }

    @Override
    public int getLayoutId() {
        // The same id as LAYOUT_TYPE.
        return R.layout.cell_pager_banner;
    }
}
