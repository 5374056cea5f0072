/*
 * Shows the circle topic categories as tabs over a pager of topic lists. Init reads an optional
 * preselected category from the launch intent, then fetches the full category list over HTTP. Only
 * a successful, non-empty response builds the pager, with one CircleTopicListFragment per category
 * in response order. Tab titles and fragments both come from mTopicCategories, so that list must
 * be set before the adapter exists. On a request failure a toast shows the error, and tapping the
 * loading layout sends the request again.
 */
package qsbk.app.qycircle.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.R;
import qsbk.app.activity.base.BaseActionBarActivity;
import qsbk.app.common.http.HttpCallBack;
import qsbk.app.common.http.HttpTask;
import qsbk.app.common.widget.LoadingLayout;
import qsbk.app.common.widget.PagerSlidingTabStrip;
import qsbk.app.core.AsyncTask;
import qsbk.app.model.qycircle.CircleTopicCategory;
import qsbk.app.utils.UIHelper;

public class CircleTopicCategoriesActivity extends BaseActionBarActivity {

    LoadingLayout mLoadingLayout;
    PagerSlidingTabStrip mTab;
    ViewPager mViewPager;
    private boolean isTabScrolled;

    /**
     * Set only by the two-argument launch; stays null otherwise, and then the pager opens on its
     * first tab.
     */
    private CircleTopicCategory mSelectedCategory;
    /**
     * Stays null until a successful, non-empty response, and both setupPager and getPageTitle read
     * it.
     */
    private ArrayList<CircleTopicCategory> mTopicCategories;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, CircleTopicCategoriesActivity.class);
        activity.startActivity(intent);
    }

    /**
     * The category travels as a Serializable extra under the key "category", which init reads
     * back.
     */
    public static void launch(Activity activity, CircleTopicCategory category) {
        Intent intent = new Intent(activity, CircleTopicCategoriesActivity.class);
        intent.putExtra("category", category);
        activity.startActivity(intent);
    }

    @Override
    protected void init(Bundle saveInstance) {

        Intent intent = getIntent();

        if (intent != null) {
            // The extra must be a CircleTopicCategory, or this cast throws.
            mSelectedCategory = (CircleTopicCategory) intent
                    .getSerializableExtra("category");
        }

        mLoadingLayout = findViewById(R.id.loading_layout);


        mTab = findViewById(R.id.tab);
        // The tab strip is given pixels, so 12dp is converted for the screen density first.
        mTab.setTextSize(UIHelper.dip2px(this, 12));
        mTab.setIndicatorHeight(0);
        mTab.setSelectedTabTextColor(UIHelper.isNightTheme() ? 0xffbd7b0c : 0xffffbb00);

        mViewPager = findViewById(R.id.viewpager);

        // This runs last because requestTabData uses mLoadingLayout, which is looked up above.
        requestTabData();

    }

    /**
     * Builds titles and fragments in the same loop over mTopicCategories, so pager page i, tab i
     * and list entry i always name the same category.
     */
    private void setupPager() {
        mLoadingLayout.hide();
        String[] categoryTabs = new String[mTopicCategories.size()];

        List<Fragment> fragmentList = new ArrayList<>();

        for (int i = 0; i < mTopicCategories.size(); i++) {
            CircleTopicCategory category = mTopicCategories.get(i);
            categoryTabs[i] = category.name;
            CircleTopicListFragment fragment = CircleTopicListFragment.newInstance(category.id);
            fragmentList.add(fragment);
        }

        // The fragments are created here in advance and handed to the adapter as a list.
        CircleTopicListAdapter adapter = new CircleTopicListAdapter(fragmentList, getSupportFragmentManager());
        mViewPager.setAdapter(adapter);
        mTab.setViewPager(mViewPager, new PagerSlidingTabStrip.ITabOnClickListener() {
            @Override
            public void onTabClickListener(int position) {

            }
        });

        // This match uses CircleTopicCategory's equals. When the passed category is not in the
        // list, including when none was passed, the pager stays on page 0.
        if (mTopicCategories.contains(mSelectedCategory)) {
            mViewPager.setCurrentItem(mTopicCategories.indexOf(mSelectedCategory));
        }

        // scroll the tab strip to the end and back to the start once laid out
        mTab.post(new Runnable() {
            @Override
            public void run() {
                // Smooth scrolling is off for the jump to the right end so that the jump is
                // instant. It is back on for the scroll to the left end 300 ms later, which then
                // animates.
                mTab.setSmoothScrollingEnabled(false);
                mTab.fullScroll(View.FOCUS_RIGHT);
                mTab.setSmoothScrollingEnabled(true);
                mTab.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isTabScrolled = true;
                        mTab.fullScroll(View.FOCUS_LEFT);
                    }
                }, 300);
            }
        });

    }

    private void requestTabData() {

        // The loading state is hidden again only in setupPager.
        mLoadingLayout.onLoading();

        new HttpTask(null, Constants.CIRCLE_TOPIC_CATEGORY_ALL, new HttpCallBack() {

            @Override
            public void onSuccess(String url, JSONObject jo) {
                try {
                    // getInt throws when "err" is missing, which lands in the catch below. A
                    // nonzero err, or a missing or empty "categories" array, leaves the loading
                    // state showing and sets no retry listener.
                    if (jo.getInt("err") == 0) {
                        JSONArray categoriesJA = jo.optJSONArray("categories");

                        if (categoriesJA != null && categoriesJA.length() > 0) {

                            mTopicCategories = CircleTopicCategory
                                    .parseJsonArray(categoriesJA);

                            setupPager();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, String errorMsg) {
                Toast.makeText(CircleTopicCategoriesActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                // The listener clears itself before retrying, so a tap starts one request and
                // further taps do nothing until the next failure sets it again.
                mLoadingLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingLayout.setOnClickListener(null);
                        requestTabData();
                    }
                });
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Serves the prebuilt fragments by position. FragmentPagerAdapter calls getItem only for
     * positions whose fragment the manager does not already hold.
     */
    class CircleTopicListAdapter extends FragmentPagerAdapter {

        List<Fragment> fragments;

        public CircleTopicListAdapter(List<Fragment> fragmentList,
                                      FragmentManager fm) {
            super(fm);
            this.fragments = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are read from the outer mTopicCategories by position, which matches the
            // fragment order built in setupPager.
            CircleTopicCategory category = mTopicCategories.get(position);
            return category == null ? "" : category.name;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_circle_topic_list;
    }

    @Override
    protected CharSequence getCustomTitle() {
        return "话题分类";
    }

    @Override
    protected boolean needNewActionBar() {
        return true;
    }

}
