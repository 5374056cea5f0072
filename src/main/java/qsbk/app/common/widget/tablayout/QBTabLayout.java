/*
 * Builds a horizontal row of equal-width tabs from a ViewPager's adapter and keeps the selection
 * in step with the pager. Tapping a tab only sets the pager's current item. The pager's
 * page-change callback then calls select, which updates each tab view's selected state and
 * notifies listeners, so selection always flows through the pager. Calling setupWithViewPager
 * again discards the old tabs and detaches from the previous pager. Each tab holds a title and a
 * badge that starts hidden and is driven through its CircleOperater.
 */
package qsbk.app.common.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs that follows a ViewPager: one tab per page, titled by the adapter, each with a
 * number badge ({@link Tab#getCircleOperater()}).
 */
public class QBTabLayout extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /** The number badge of a tab. */
    public static class CircleOperater {
        private final TextView mBadge;

        CircleOperater(TextView badge) {
            mBadge = badge;
        }

        /**
         * The text is set in both cases; passing false hides the badge whatever number is given.
         */
        public void showOrHideNumber(boolean show, String number) {
            mBadge.setText(number);
            mBadge.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public static class Tab {
        private final int mPosition;
        private final LinearLayout mView;
        private final CircleOperater mCircleOperater;

        Tab(int position, LinearLayout view, CircleOperater circleOperater) {
            mPosition = position;
            mView = view;
            mCircleOperater = circleOperater;
        }

        public int getPosition() {
            return mPosition;
        }

        public View getCustomView() {
            return mView;
        }

        public CircleOperater getCircleOperater() {
            return mCircleOperater;
        }
    }

    private final List<Tab> mTabs = new ArrayList<>();
    private final List<OnTabSelectedListener> mListeners = new ArrayList<>();
    private int mSelected = -1;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public QBTabLayout(Context context) {
        this(context, null);
    }

    public QBTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        mListeners.add(listener);
    }

    public Tab getTabAt(int index) {
        // Out-of-range indexes, including the -1 of no selection, return null rather than
        // throwing.
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public void setupWithViewPager(final ViewPager viewPager) {
        removeAllViews();
        mTabs.clear();
        // Reset to -1 so the select call at the end counts as a change and fires onTabSelected for
        // the pager's current page, with no tab unselected.
        mSelected = -1;
        PagerAdapter adapter = viewPager.getAdapter();
        // A null adapter builds no tabs, but the pager listener is still installed.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            LinearLayout view = new LinearLayout(getContext());
            view.setGravity(Gravity.CENTER);
            TextView title = new TextView(getContext());
            title.setText(adapter.getPageTitle(i));
            TextView badge = new TextView(getContext());
            badge.setVisibility(View.GONE);
            view.addView(title);
            view.addView(badge);
            final int position = i;
            view.setOnClickListener(v -> viewPager.setCurrentItem(position));
            // Width 0 with weight 1 splits the row equally among the tabs.
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            mTabs.add(new Tab(i, view, new CircleOperater(badge)));
        }
        // Removing the listener from the previous pager stops that pager from driving these tabs
        // after a rebind.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        };
        viewPager.addOnPageChangeListener(mPageChangeListener);
        select(viewPager.getCurrentItem());
    }

    private void select(int position) {
        if (position == mSelected) {
            // Listeners are iterated over a copy, so a callback that adds a listener does not
            // break the loop.
            for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
                listener.onTabReselected(getTabAt(position));
            }
            return;
        }
        Tab old = getTabAt(mSelected);
        mSelected = position;
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).getCustomView().setSelected(i == position);
        }
        // Each listener gets onTabUnselected for the old tab and then onTabSelected for the new
        // one before the next listener runs. With no tabs, selecting 0 finds both tabs null and
        // calls nothing, but mSelected still becomes 0.
        for (OnTabSelectedListener listener : new ArrayList<>(mListeners)) {
            if (old != null) {
                listener.onTabUnselected(old);
            }
            if (getTabAt(position) != null) {
                listener.onTabSelected(getTabAt(position));
            }
        }
    }
}
