/*
 * Builds and drives a row of tab titles with an indicator behind them, all supplied by a
 * CommonNavigatorAdapter. init tears down and rebuilds every view when the adapter is set, when
 * the adapter reports a change through the observer, or when the navigator is attached to a
 * MagicIndicator. Each layout pass measures the titles into mPositionDataList and hands that list
 * to the indicator. Page events then flow to the titles (selection) and to the indicator
 * (scrolling, selection, scroll state), and mSelectedIndex outlives rebuilds so the selected tab
 * is kept.
 */
package qsbk.app.core.widget.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.widget.magicindicator.abs.IPagerNavigator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.model.PositionData;

/**
 * A row of tab titles with an indicator under them, from its adapter. In adjust mode the titles
 * share the width evenly; otherwise the row scrolls.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private int mSelectedIndex;
    private final List<PositionData> mPositionDataList = new ArrayList<>();

    /**
     * Each change the adapter reports rebuilds everything through init.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        // Unregistering first stops the old adapter's changes from rebuilding this navigator.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        init();
    }

    public CommonNavigatorAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdjustMode(boolean adjustMode) {
        // Only stored: the layout changes at the next init, so set it before setAdapter or before
        // attaching to a MagicIndicator.
        mAdjustMode = adjustMode;
    }

    private void init() {
        removeAllViews();
        ViewGroup root;
        // In adjust mode the containers sit directly in this view and fill its width; otherwise
        // they sit in a horizontal scroll view whose content wraps the titles, so a row wider than
        // the screen can scroll.
        if (mAdjustMode) {
            root = this;
        } else {
            HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            addView(scrollView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            root = new FrameLayout(getContext());
            scrollView.addView(root, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The indicator container is added before the titles, so the indicator is drawn underneath
        // them.
        mIndicatorContainer = new FrameLayout(getContext());
        root.addView(mIndicatorContainer, new LayoutParams(mAdjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mTitleContainer = new LinearLayout(getContext());
        root.addView(mTitleContainer, new LayoutParams(mAdjustMode ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Without an adapter the navigator is left with the empty containers.
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(getContext(), i);
            if (titleView instanceof View) {
                View view = (View) titleView;
                // An adapter may hand back a view it returned before; it has to leave its old
                // parent first, since adding a view that still has a parent throws.
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                // Width 0 with weight 1 splits the row evenly: four titles in 400 px get 100 px
                // each.
                LinearLayout.LayoutParams lp = mAdjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mTitleContainer.addView(view, lp);
                // mSelectedIndex survives the rebuild, so the tab that was selected before is
                // selected again.
                if (i == mSelectedIndex) {
                    titleView.onSelected(i, count);
                } else {
                    titleView.onDeselected(i, count);
                }
            }
        }
        // A new indicator is requested on every rebuild, and it receives tab positions at the next
        // layout.
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mTitleContainer == null) {
            return;
        }
        // The same list instance is cleared and refilled on every layout, and the indicator keeps
        // the reference, so it always sees the latest bounds.
        mPositionDataList.clear();
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View view = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = view.getLeft();
            data.mTop = view.getTop();
            data.mRight = view.getRight();
            data.mBottom = view.getBottom();
            // Content bounds are set equal to the title's own bounds, so LinePagerIndicator's
            // wrap-content mode gives the same width as match-edge.
            data.mContentLeft = data.mLeft;
            data.mContentTop = data.mTop;
            data.mContentRight = data.mRight;
            data.mContentBottom = data.mBottom;
            mPositionDataList.add(data);
        }
        if (mIndicator != null) {
            // Positions go first so that an indicator handling the selection already has the new
            // bounds.
            mIndicator.onPositionDataProvide(mPositionDataList);
            mIndicator.onPageSelected(mSelectedIndex);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Stored so that a later rebuild in init selects the same tab.
        mSelectedIndex = position;
        if (mTitleContainer != null) {
            int count = mTitleContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = mTitleContainer.getChildAt(i);
                if (view instanceof IPagerTitleView) {
                    // For position 2 of 4, title 2 gets onSelected(2, 4) and the other three get
                    // onDeselected(i, 4).
                    if (i == position) {
                        ((IPagerTitleView) view).onSelected(i, count);
                    } else {
                        ((IPagerTitleView) view).onDeselected(i, count);
                    }
                }
            }
        }
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Attaching rebuilds the views, which picks up any adjust-mode change made since
        // setAdapter.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        // Goes through the adapter's observable so the observer registered in setAdapter runs
        // init; with no adapter, nothing happens.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }
}
