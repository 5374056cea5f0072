/*
 * Shows a topic ranking screen as a ViewPager whose adapter serves fragments from a list holding
 * one TopicsTopFragment built with false, so the pager has a single page. The overridden hooks
 * supply the layout, the title and a request for the new action bar.
 */
package qsbk.app.qycircle.topic;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;

/**
 * 话题天梯
 */
public class TopicTopActivity extends BaseActionBarActivity {

    private List<Fragment> mFragments;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected void init(Bundle savedInstanceState) {
        mFragments = new ArrayList<>();
        // This is the only page; fragments added to the list before the adapter is built become
        // extra pages, since getCount returns the list size.
        mFragments.add(TopicsTopFragment.newInstance(false));
        viewPager = (ViewPager) findViewById(R.id.rankViewPager);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) {
            finish();
        }
        pagerAdapter = new RankFragmentAdapter(fragmentManager, mFragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.topic_rank_activity;
    }

    @Override
    protected String getCustomTitle() {
        return "话题天梯";
    }

    @Override
    protected boolean needNewActionBar() {
        return true;
    }

    private static class RankFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Holds the activity's own list reference, so positions index straight into it.
         */
        private List<Fragment> _fragments;

        RankFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this._fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment instance created in init rather than building a new one.
            return _fragments.get(position);
        }

        @Override
        public int getCount() {
            return _fragments.size();
        }
    }

}
