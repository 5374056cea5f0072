/*
 * Shows a two-page ranking screen: a ViewPager holds a send page and a receive page, both
 * GiftRankFragment instances, and two title TextViews act as tabs. Title taps, swipes reported
 * through onPageSelected, and initData all go through setPageSelectItem, so exactly one title is
 * marked selected and it matches the pager. Visibility changes to this fragment are passed down to
 * every page as onHiddenChanged calls. initView must run before initData and before any title tap,
 * because both use mPager and the title views it assigns.
 */
package qsbk.app.live.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.core.widget.gridpager.TabIndexListener;
import qsbk.app.live.R;
import qsbk.app.live.model.GiftRankData;

public class LiveRankFragment extends BaseFragment implements TabIndexListener {

    private TextView mSend,mReceiver;
    private ViewPager mPager;

    @Override
    protected int getLayoutId() {
        return R.layout.live_rank_fragment;
    }

    @Override
    protected void initView() {
        mSend = (TextView) findViewById(R.id.week_rank_sended);
        mReceiver = (TextView) findViewById(R.id.week_rank_received);
        mSend.setOnClickListener(mTitleListener);
        mReceiver.setOnClickListener(mTitleListener);

        LiveRankPagerAdapter adapter = new LiveRankPagerAdapter(getChildFragmentManager());
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both alive once created, so switching tabs does
        // not destroy a page.
        mPager.setOffscreenPageLimit(2);
        // The adapter doubles as the page-change listener, so swipes also update the title
        // highlight.
        mPager.addOnPageChangeListener(adapter);
    }

    private View.OnClickListener mTitleListener = new View.OnClickListener() {
        public void onClick(View v) {
            // The highlight is set before the pager moves. setCurrentItem may then fire
            // onPageSelected, which sets the same state again.
            if (v == mSend) {
                setPageSelectItem(0);
                mPager.setCurrentItem(0);
            } else if (v == mReceiver) {
                setPageSelectItem(1);
                mPager.setCurrentItem(1);
            }
        }
    };

    @Override
    protected void initData() {
        mPager.setCurrentItem(0);
        setPageSelectItem(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before initView, while mPager is still null. In that
        // case this guard skips propagation.
        if (null != mPager) {
            PagerAdapter adapter = mPager.getAdapter();
            if (null != adapter) {
                // instantiateItem returns the existing page or builds one through getItem. Each of
                // the two pages is therefore told it is hidden exactly when this fragment is not
                // visible to the user.
                for (int i = 0; i < adapter.getCount(); i++) {
                    ((Fragment) adapter.instantiateItem(mPager, i)).onHiddenChanged(!isVisibleToUser);
                }
            }
        }
    }

    /**
     * Cached pages, so getItem reuses them instead of building a new GiftRankFragment on every
     * call.
     */
    private GiftRankFragment mGiftSendFragment, mGiftReceiveFragment;
    /**
     * Handed to the receive page when that page is first created.
     */
    private GiftRankData mAnchorGiftRank;

    private class LiveRankPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {
        public LiveRankPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null. getCount keeps the pager within that
            // range.
            Fragment f = null;
            switch (position) {
                case 0:
                    if (null == mGiftSendFragment) {
                        // Page 0 is created with a first argument of 1 and page 1 with 2. The
                        // other arguments match, except that only the receive page gets
                        // mAnchorGiftRank as its last argument.
                        mGiftSendFragment = GiftRankFragment.newInstance(1, null, false, 2, null);
                    }
                    f = mGiftSendFragment;
                    break;

                case 1:
                    if (null == mGiftReceiveFragment) {
                        mGiftReceiveFragment = GiftRankFragment.newInstance(2, null, false,2, mAnchorGiftRank);
                    }
                    f = mGiftReceiveFragment;
                    break;
                default:
                    break;
            }
            return f;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            setPageSelectItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }


        @Override
        public int getCount() {
            // Fixed at two to match the cases in getItem and setPageSelectItem.
            return 2;
        }
    }

    /**
     * Both titles are cleared first, so a position outside 0 and 1 leaves neither title selected.
     */
    private void setPageSelectItem(int position){
        mSend.setSelected(false);
        mReceiver.setSelected(false);
        switch (position) {
            case 0:
                mSend.setSelected(true);
                break;

            case 1:
                mReceiver.setSelected(true);
                break;
        }

    }

    @Override
    public String getTabIndex() {
        // Fixed key this fragment reports through TabIndexListener.
        return "rank";
    }
}
