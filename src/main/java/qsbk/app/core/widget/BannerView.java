/*
 * Shows a list of Banner items as a swipeable image carousel with a row of dot indicators.
 * handleBanner copies the given items into mBanners, which is the same list object the
 * SimpleCarouselAdapter reads. It then sets the dot count, may resize the pager height, notifies
 * the adapter and jumps to a start page. Page selections are reduced modulo the banner count to
 * pick the highlighted dot, and taps on a page go to the registered click listener. Subclasses
 * change the layouts, the image view id and the height resizing by overriding the protected
 * getters.
 */
package qsbk.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.R;
import qsbk.app.core.model.Banner;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.carousel.CarouselPagerAdapter;
import qsbk.app.core.widget.carousel.CarouselViewPager;

public class BannerView extends FrameLayout {
    protected PagerAdapter mCarouselAdapter;
    protected CarouselViewPager mCarouselViewPager;
    protected DotView mCarouselDotView;

    private OnBannerViewItemClickListener mListener;

    /**
     * Shared with the adapter by reference, so it is changed in place with clear and addAll;
     * assigning a new list here would leave the adapter reading the old one.
     */
    private final List<Banner> mBanners = new ArrayList<>();

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates into this FrameLayout itself; the layout must contain dot_view and
        // carousel_view_pager, or the finds return null and the calls below throw.
        final View view = inflater.inflate(getBannerContainerLayoutId(), this);
        mCarouselDotView = view.findViewById(R.id.dot_view);
        mCarouselDotView.setDotNormal(R.drawable.banner_dot_normal);
        mCarouselDotView.setDotSelected(R.drawable.banner_dot_selected);
        mCarouselDotView.setLeftMargin(WindowUtils.dp2Px(2));
        mCarouselDotView.setDotHeight(WindowUtils.dp2Px(4));
        mCarouselDotView.setDotWide(WindowUtils.dp2Px(8));

        mCarouselViewPager = view.findViewById(R.id.carousel_view_pager);
        mCarouselAdapter = new SimpleCarouselAdapter(mCarouselViewPager, mBanners);
        mCarouselViewPager.setAdapter((SimpleCarouselAdapter) mCarouselAdapter);
        mCarouselViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Guards the modulo, which would throw ArithmeticException once handleBanner has
                // cleared the list.
                if (!mBanners.isEmpty()) {
                    // Pager positions can exceed the banner count; with 3 banners, position 4
                    // highlights dot 1.
                    mCarouselDotView.setSelectedDot(position % mBanners.size());
                }
            }
        });
    }

    protected int getBannerContainerLayoutId() {
        return R.layout.banner_container;
    }

    public void bindRefreshView(View layout) {
        if (mCarouselViewPager != null) {
            mCarouselViewPager.bindRefreshView(layout);
        }
    }

    /**
     * Null or empty input clears the list and sets zero dots, but leaves the dot view's visibility
     * and the pager height as they were.
     */
    public void handleBanner(List<Banner> datas) {
        mBanners.clear();
        if (datas == null || datas.isEmpty()) {
            mCarouselDotView.setDotCount(0);
            mCarouselAdapter.notifyDataSetChanged();
            return;
        }
        mBanners.addAll(datas);
        List<String> strings = new ArrayList<>();
        for (Banner banner : datas) {
            strings.add(banner.redirectUrl);
        }
        if (resizeViewPageHeight()) {
            ViewGroup.LayoutParams layoutParams = mCarouselViewPager.getLayoutParams();
            double width = WindowUtils.getScreenWidth() - WindowUtils.dp2Px(12) * 2;
            // Height follows the first banner's ratio only; if the screen is 1080px and dp2Px(12)
            // is 36, the width is 1008 and a ratio of 0.4 gives 403 after truncation.
            layoutParams.height = (int) (width * datas.get(0).ratio);
        }
        mCarouselDotView.setDotCount(datas.size());
        // A single banner hides the dots, and VdsAgent is told of the same visibility.
        int visibility = datas.size() == 1 ? View.GONE : View.VISIBLE;
        mCarouselDotView.setVisibility(visibility);
        VdsAgent.onSetViewVisibility(mCarouselDotView, visibility);
        mCarouselAdapter.notifyDataSetChanged();
        // Starts at the position equal to the banner count, which the modulo in onPageSelected
        // maps to dot 0; with 3 banners this selects position 3.
        mCarouselViewPager.setCurrentItem(mBanners.size());
    }

    protected class SimpleCarouselAdapter extends CarouselPagerAdapter<CarouselViewPager> {
        /**
         * Same list object as the outer mBanners, passed in from init.
         */
        private final List<Banner> mBanners;

        public SimpleCarouselAdapter(CarouselViewPager viewPager, List<Banner> banners) {
            super(viewPager);
            mBanners = banners;
        }

        @Override
        public int getRealDataCount() {
            return mBanners != null ? mBanners.size() : 0;
        }

        @Override
        public Object instantiateRealItem(ViewGroup container, int position) {
            final View view = LayoutInflater.from(container.getContext()).inflate(getBannerViewLayoutId(), container, false);
            // Each page fills the pager both ways.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // position is used directly as an index, so it must lie in 0..size-1; a null entry
            // gives a page with no image and no click action.
            final Banner banner = mBanners.get(position);
            SimpleDraweeView simpleDraweeView = view.findViewById(getBannerImageViewId());
            if (simpleDraweeView != null && banner != null) {
                simpleDraweeView.setImageURI(banner.url);
            }
            // The banner is captured per page, so a click reports the banner that page was built
            // from; mListener is read at click time, so a listener set later still applies.
            view.setOnClickListener(v -> {
                VdsAgent.lambdaOnClick(v);
                if (mListener != null && banner != null) {
                    mListener.onItemClick(v, banner);
                }
            });
            return view;
        }
    }

    protected int getBannerViewLayoutId() {
        return R.layout.live_banner_view;
    }

    protected int getBannerImageViewId() {
        return R.id.image;
    }

    public void setOnBannerViewItemClickListener(OnBannerViewItemClickListener l) {
        mListener = l;
    }

    /**
     * Returning false keeps the pager height from the layout.
     */
    protected boolean resizeViewPageHeight() {
        return true;
    }

    public interface OnBannerViewItemClickListener {
        void onItemClick(View view, Banner banner);
    }
}
