/*
 * Builds a ViewPager whose adapter makes the child pages inside this fragment's child fragment
 * manager and binds the tab strip to it. The pager starts on the page given by the arguments. The
 * adapter remembers the page last made primary and, through IPageFocus, tells pages when they gain
 * or lose the screen. The host reads the notice view through the two getters; the notice exists
 * only after onCreateView.
 */
package qsbk.app.qycircle.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import qsbk.app.R;
import qsbk.app.activity.MainActivity;
import qsbk.app.common.widget.IPageFocus;
import qsbk.app.common.widget.PagerSlidingTabStrip;
import qsbk.app.qycircle.audiotreehole.list.AudioTreeHoleCircleFragment;
import qsbk.app.qycircle.follow.FollowCircleFragment;
import qsbk.app.qycircle.nearby.NearbyCircleFragment;
import qsbk.app.qycircle.topic.CircleTopicsFragment;

/**
 * MainActivity's circle tab: the pages follow, nearby, topics and tree hole, opening on the page
 * that the tab's index names; over them floats the notice of a running activity, when there is
 * one.
 */
public class QiuyouCircleFragment extends Fragment {
    /**
     * The number of titles sets the page count. getItem maps positions 0 to 2 and sends every
     * other position to the tree hole page, so a title added here without its own case gets
     * another tree hole page.
     */
    private static final String[] TITLES = {"关注", "附近", "话题", "树洞"};

    private View mActivityNotification;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qiuyou_circle, container, false);
        mActivityNotification = view.findViewById(R.id.activity_notification);
        ViewPager pager = view.findViewById(R.id.viewpager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen reaches the resumed
        // state and the others stay started.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new FollowCircleFragment();
                    case 1:
                        return new NearbyCircleFragment();
                    case 2:
                        return new CircleTopicsFragment();
                    default:
                        return AudioTreeHoleCircleFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }

            // The page object last reported as selected; compared by identity.
            private Object mPrimary;

            /** The page on screen is told it is selected, the one before that it no longer is. */
            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                // setPrimaryItem is called on many layout passes, not just on page changes, so
                // this check keeps setSelected from firing again for the same page.
                if (object != mPrimary) {
                    if (mPrimary instanceof IPageFocus) {
                        ((IPageFocus) mPrimary).setSelected(false);
                    }
                    mPrimary = object;
                    if (object instanceof IPageFocus) {
                        ((IPageFocus) object).setSelected(true);
                    }
                }
            }
        });
        Bundle args = getArguments();
        // With no arguments, or no index among them, the pager starts on page 0. ViewPager clamps
        // the index, e.g. 7 opens page 3. Passing false jumps there without a scroll animation.
        pager.setCurrentItem(args == null ? 0 : args.getInt(MainActivity.EXTRA_TAB_INDEX), false);
        ((PagerSlidingTabStrip) view.findViewById(R.id.tab)).setViewPager(pager, new PagerSlidingTabStrip.ITabOnClickListener() {
            @Override
            public void onTabClickListener(int position) {
            }
        });
        return view;
    }

    /** The floating notice of a running activity. */
    public View getActivityNotification() {
        return mActivityNotification;
    }

    public boolean hasActivityInfo() {
        // False before the view exists, and whenever the notice is hidden or gone.
        return mActivityNotification != null && mActivityNotification.getVisibility() == View.VISIBLE;
    }
}
