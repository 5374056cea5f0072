/*
 * Two-tab screen of withdrawal records and exchange records. A ViewPager holds one
 * WithdrawRecordFragment per tab, built from the tab's position. A MagicIndicator tab strip is
 * tied to the pager: tapping a title switches the page, and ViewPagerHelper keeps the strip in
 * step with swipes. setTipsInfo lets other code reveal a message bar that can open a web page. The
 * page count is stated in two places, the navigator adapter and getPageCount, and both give 2.
 */
package qsbk.app.pay.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.arouter.ARouterConstants;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.PageIndicatorHelper;
import qsbk.app.core.web.ui.WebActivity;
import qsbk.app.core.widget.magicindicator.MagicIndicator;
import qsbk.app.core.widget.magicindicator.ViewPagerHelper;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import qsbk.app.pay.R;

/**
 * Registered under the withdraw-record route, so it can be opened through ARouter by path.
 */
@Route(path = ARouterConstants.Path.Pay.WITHDRAW_RECORD)
public class WithdrawRecordActivity extends BaseActivity {

    protected ViewPager mPager;
    private MagicIndicator mTabs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pay_withdraw_record_activity;
    }

    @Override
    protected void initView() {
        setUp();
        setTitle(getString(R.string.withdraw_record_title));
        WithdrawPagerAdapter adapter = new WithdrawPagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(adapter);
        // With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild the other list.
        mPager.setOffscreenPageLimit(2);
        mPager.addOnPageChangeListener(adapter);

        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Kept equal to getPageCount so that every title has a matching page.
                return 2;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(getActivity());
                // The view id is set to the tab index; the click handler uses the captured index,
                // not this id.
                simplePagerTitleView.setId(index);
                simplePagerTitleView.setTextSize(16f);
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.remix_color_3));
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.remix_color_1));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        VdsAgent.onClick(this, v);
                        // Tapping a title moves the pager, and the indicator follows through the
                        // binding made at the end of initView.
                        mPager.setCurrentItem(index);
                    }
                });
                simplePagerTitleView.setText(getPageTitle(index));
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return PageIndicatorHelper.generateWithColorResId(context, R.color.remix_color_1);
            }

            public CharSequence getPageTitle(int position) {
                // Position 0 is the withdrawal record; any other position, here only 1, is the
                // exchange record.
                if (position == 0) {
                    return getString(R.string.pay_withdraw_record);
                } else {
                    return getString(R.string.pay_exchange_record);
                }
            }
        };
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the two titles across the strip's full width instead of letting them
        // scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        mTabs = (MagicIndicator) findViewById(R.id.tabs);
        mTabs.setNavigator(commonNavigator);

        ViewPagerHelper.bind(mTabs,mPager);
    }

    @Override
    protected void initData() {

    }

    protected Fragment getPageFragment(int position) {
        // Each page gets a new fragment built from its position, in the same 0 and 1 order as the
        // titles.
        return WithdrawRecordFragment.newInstance(position);
    }

    /**
     * Does nothing if the layout has no tv_info_msg. Otherwise it shows the text, and a tap opens
     * infoUrl in WebActivity only when infoUrl is non-empty. A later call with an empty url keeps
     * any click handler set by an earlier call.
     */
    public void setTipsInfo(String info, final String infoUrl) {
        TextView tv = (TextView) findViewById(R.id.tv_info_msg);
        if (tv != null) {
            tv.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tv, View.VISIBLE);
            tv.setText(info);
            if (!TextUtils.isEmpty(infoUrl)) {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.onClick(v);
                        VdsAgent.onClick(this, v);
                        WebActivity.launch(getActivity(), infoUrl);
                    }
                });
            }
        }
    }

    protected int getPageCount() {
        return 2;
    }

    /**
     * Builds pages on demand through getPageFragment and getPageCount. Both are protected, so a
     * subclass can change the pages by overriding them, as long as the navigator's count and
     * titles are changed to match.
     */
    protected class WithdrawPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

        public WithdrawPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getPageFragment(position);
        }

        @Override
        public int getCount() {
            return getPageCount();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
