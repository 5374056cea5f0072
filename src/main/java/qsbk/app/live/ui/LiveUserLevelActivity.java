/*
 * Shows a two-page swipeable screen over a transparent window background, with a
 * LiveLevelOfUserFragment on the first page and a LiveLevelOfAnchorFragment on the second.
 * initView builds a tab strip from an anonymous navigator adapter and binds it to the pager, so
 * taps and swipes stay in step. initData then attaches the fragment adapter to that pager. The tab
 * count and the page count are both hard-coded to two and must change together. initData reads
 * mPager, so it depends on initView having run first.
 */
package qsbk.app.live.ui;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.PageIndicatorHelper;
import qsbk.app.core.widget.magicindicator.MagicIndicator;
import qsbk.app.core.widget.magicindicator.ViewPagerHelper;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import qsbk.app.live.R;
import qsbk.app.live.ui.fragment.LiveLevelOfAnchorFragment;
import qsbk.app.live.ui.fragment.LiveLevelOfUserFragment;

@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Path.Live.LEVEL)
public class LiveUserLevelActivity extends BaseActivity {

    private MagicIndicator mTabs;
    private ViewPager mPager;
    private LevelPagerAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_user_exp_activity;
    }

    @Override
    protected void initView() {
        setUp();
        mPager = findViewById(R.id.pager);
        // With only two pages, a limit of two keeps both fragments alive, so switching tabs does
        // not rebuild either page.
        mPager.setOffscreenPageLimit(2);
        CommonNavigatorAdapter adapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Must equal LevelPagerAdapter.getCount; otherwise a tab would point at a page
                // that does not exist, or a page would have no tab.
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(getActivity()) {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        super.onDeselected(index, totalCount);
                        // A selected title is drawn at 18 and a deselected one at 16, so the
                        // starting size of 18 set below matches the selected state.
                        setTextSize(16);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        super.onSelected(index, totalCount);
                        setTextSize(18);
                    }
                };
                // The view id equals the tab index, 0 or 1.
                simplePagerTitleView.setId(index);
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.user_exp_text_color_1_unselected));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.user_exp_text_color_1));
                simplePagerTitleView.setOnClickListener(v -> {
                    VdsAgent.lambdaOnClick(v);
                    // The lambda captures the final index parameter, so each title moves the pager
                    // to its own page.
                    mPager.setCurrentItem(index);
                });
                simplePagerTitleView.setText(getPageTitle(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return PageIndicatorHelper.generateWithColorResId(context, R.color.white);
            }

            public CharSequence getPageTitle(int index) {
                // Any index other than 0 falls through to the anchor title, which matches the page
                // order in getItem below.
                if (index == 0) {
                    return getString(R.string.level_user);
                } else {
                    return getString(R.string.level_anchor);
                }
            }
        };

        CommonNavigator navigator = new CommonNavigator(getActivity());
        navigator.setAdjustMode(true);
        navigator.setAdapter(adapter);
        mTabs = findViewById(R.id.tabs);
        mTabs.setNavigator(navigator);
        // Keeps the indicator's highlighted tab in step with the pager's current page while it is
        // swiped or set.
        ViewPagerHelper.bind(mTabs, mPager);
    }

    @Override
    protected void initData() {
        mAdapter = new LevelPagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
    }

    /**
     * Being static, the adapter holds no reference to the activity. FragmentPagerAdapter calls
     * getItem only when no fragment for that position is already in the fragment manager, so each
     * new instance below is made once per position.
     */
    private static class LevelPagerAdapter extends FragmentPagerAdapter {


        public LevelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new LiveLevelOfUserFragment();
            } else {
                return new LiveLevelOfAnchorFragment();
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }


}
