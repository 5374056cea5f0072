/*
 * Builds a tab row and a ViewPager from two lists that the subclass supplies, one of titles and
 * one of fragments. The two lists pair up by index. Clicking a tab moves the pager to that page,
 * and a page change marks the matching tab as selected. On startup the page from defaultShowPage
 * is shown and its tab marked.
 */
package qsbk.app.core.ui.base;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import qsbk.app.core.R;

/**
 * Tabs over pages: each tab (getTabStrings) shows its page (getTabFragments), and
 * defaultShowPage picks the first one shown.
 */
public abstract class BaseGridPagerFragment extends BaseFragment {

    protected ViewPager mViewPager;
    protected LinearLayout mTabLayout;
    /** The background behind the pages (iv_bg), when the layout has one. */
    protected android.view.View mBgIv;
    private List<BaseFragment> mFragments;

    protected abstract List<BaseFragment> getTabFragments();

    protected abstract List<String> getTabStrings();

    protected int defaultShowPage() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.core_grid_pager_fragment;
    }

    @Override
    protected void initView() {
        mViewPager = findViewById(R.id.view_pager);
        mTabLayout = findViewById(R.id.tab_layout);
        // This view may be absent from the layout, in which case mBgIv stays null.
        mBgIv = findViewById(R.id.iv_bg);
    }

    @Override
    protected void initData() {
        mFragments = getTabFragments();
        List<String> titles = getTabStrings();
        // The adapter returns the stored fragment instances, so the page count is the size of the
        // list returned by getTabFragments.
        mViewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }
        });
        // Existing tabs are cleared first, so running initData again does not add a second set of
        // tabs.
        mTabLayout.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getActivity());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.core_tab_text));
            tab.setOnClickListener(v -> mViewPager.setCurrentItem(index));
            // A width of 0 with weight 1 splits the row equally; for example, four tabs each take
            // a quarter of it.
            mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        int page = defaultShowPage();
        // selectTab is called directly because setCurrentItem does not fire onPageSelected when
        // the page is already current, as with page 0. An index out of range is ignored, which
        // leaves no tab selected until the user changes page.
        if (page >= 0 && page < mFragments.size()) {
            mViewPager.setCurrentItem(page);
            selectTab(page);
        }
    }

    /**
     * Selects exactly one tab and clears the others; the selected state is what the core_tab_text
     * color list uses to pick the text color.
     */
    private void selectTab(int position) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View tab = mTabLayout.getChildAt(i);
            tab.setSelected(i == position);
        }
    }
}
