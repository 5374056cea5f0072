/*
 * Builds one TextView tab for each adapter page inside a LinearLayout that the scroll view wraps,
 * and keeps their colours in step with the pager. A tab tap sets the pager's page and then tells
 * the optional click listener; the page-change listener, re-registered on each setViewPager,
 * recolours every tab. Text size must be set before setViewPager, since it is applied only while
 * the tabs are built.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs, one per page of a ViewPager, titled by the adapter's page titles; a tab selects
 * its page and the selected page's tab is coloured.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    public interface ITabOnClickListener {
        void onTabClickListener(int position);
    }

    /**
     * The scroll view's single child; its child at index i is the tab of page i, which
     * updateSelection relies on.
     */
    private final LinearLayout mTabs;
    private ViewPager mPager;
    /**
     * One kept instance, so that a later setViewPager can remove it from the old pager.
     */
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection();
        }
    };
    /**
     * Zero keeps the TextView's default size.
     */
    private int mTextSize;
    private int mSelectedTextColor = 0xffffbb00;
    private int mTextColor = 0xff888888;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabs = new LinearLayout(context);
        addView(mTabs);
    }

    public void setTextSize(int px) {
        mTextSize = px;
    }

    public void setIndicatorHeight(int px) {
    }

    public void setSelectedTabTextColor(int color) {
        mSelectedTextColor = color;
    }

    public void setViewPager(ViewPager pager, final ITabOnClickListener listener) {
        // Detaches from the previous pager so its page changes no longer recolour these tabs.
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
        }
        mPager = pager;
        mTabs.removeAllViews();
        // A pager without an adapter gets no tabs.
        int count = pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // Raw pixels, not dp.
            tab.setPadding(24, 0, 24, 0);
            if (mTextSize > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the page changes, the pager's onPageSelected call recolours the tabs; the
                    // listener is told afterwards.
                    mPager.setCurrentItem(position);
                    if (listener != null) {
                        listener.onTabClickListener(position);
                    }
                }
            });
            mTabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        pager.addOnPageChangeListener(mPageListener);
        // Colours the pager's current page at once, as no page-change event comes for it.
        updateSelection();
    }

    /**
     * Needs mPager set; the tab whose index equals the current item gets the selected colour, all
     * others the normal one.
     */
    private void updateSelection() {
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            ((TextView) mTabs.getChildAt(i)).setTextColor(i == mPager.getCurrentItem() ? mSelectedTextColor : mTextColor);
        }
    }
}
