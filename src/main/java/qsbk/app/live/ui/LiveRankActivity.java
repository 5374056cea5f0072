/*
 * Shows two gift ranking lists, for gifts sent and gifts received, as GiftRankFragment pages in a
 * ViewPager with one tab view for each. Tab clicks move the pager, and the pager adapter also
 * serves as the page listener, marking the matching tab as selected so tabs and pages stay in
 * step. initData reads the start page and an optional anchor ranking from the Intent. The
 * received-tab fragment takes anchorGiftRank when getItem first builds it.
 */
package qsbk.app.live.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.live.R;
import qsbk.app.live.model.GiftRankData;
import qsbk.app.live.ui.fragment.GiftRankFragment;

@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Path.Live.RANK)
public class LiveRankActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mTabGiftSendLL;
    private LinearLayout mTabGiftReceiveLL;

    private GiftRankFragment mGiftSendFragment;
    private GiftRankFragment mGiftReceiveFragment;
    private ViewPager mPager;
    /**
     * Read from the Intent in initData and passed only to the received-tab fragment.
     */
    private GiftRankData anchorGiftRank;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window background transparent, so areas the layout leaves undrawn show what
        // lies behind the activity.
        this.getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_rank_activity;
    }

    @Override
    protected void initView() {
        setUp();
        mTabGiftSendLL = (LinearLayout) findViewById(R.id.ll_tab_gift_send);
        mTabGiftReceiveLL = (LinearLayout) findViewById(R.id.ll_tab_gift_receive);

        LiveRankPagerAdapter mAdapter = new LiveRankPagerAdapter(getSupportFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);
        // With only two pages, a limit of 2 keeps both fragments attached, so switching tabs does
        // not rebuild either list.
        mPager.setOffscreenPageLimit(2);
        mPager.addOnPageChangeListener(mAdapter);
        mTabGiftSendLL.setOnClickListener(this);
        mTabGiftReceiveLL.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        int page = 0;
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives page 0. A value other than 0 or 1 leaves no tab selected in
            // setPageSelectItem.
            page = intent.getIntExtra("page", 0);
            anchorGiftRank = (GiftRankData) intent.getSerializableExtra("anchor");
        }
        mPager.setCurrentItem(page);
        // Called directly because moving to the page already shown, such as page 0 at startup, may
        // not fire onPageSelected, and the tab would stay unselected.
        setPageSelectItem(page);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.ll_tab_gift_send) {
            mPager.setCurrentItem(0);
        } else if (v.getId() == R.id.ll_tab_gift_receive) {
            mPager.setCurrentItem(1);
        }
    }

    /**
     * Clears both tabs first, so exactly one tab is selected for position 0 or 1 and none for any
     * other value.
     */
    private void setPageSelectItem(int position) {
        mTabGiftSendLL.setSelected(false);
        mTabGiftReceiveLL.setSelected(false);
        switch (position) {
            case 0:
                mTabGiftSendLL.setSelected(true);
                break;

            case 1:
                mTabGiftReceiveLL.setSelected(true);
                break;
        }
    }

    private class LiveRankPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        public LiveRankPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Cached in activity fields, so a later getItem call for the same position
                    // returns the existing fragment rather than a new one.
                    if (mGiftSendFragment == null) {
                        mGiftSendFragment = GiftRankFragment.newInstance(1, null, false, 2,null);
                    }
                    return mGiftSendFragment;

                case 1:
                    if (mGiftReceiveFragment == null) {
                        mGiftReceiveFragment = GiftRankFragment.newInstance(2, null, false, 2,anchorGiftRank);
                    }
                    return mGiftReceiveFragment;

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Must match the positions handled in getItem and setPageSelectItem, which cover only
            // 0 and 1.
            return 2;
        }

        @Override
        public void onPageSelected(int position) {
            setPageSelectItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }
    }
}
