/*
 * Two-tab history dialog in the shared crystal frame: a ViewPager holds one page for all draw
 * history and one for the user's own records, and a MagicIndicator tab bar is bound to the pager.
 * Each page, when created, builds its list, starts a network request through loadData and appends
 * the parsed "feed" into a list owned by the dialog, then refreshes its adapter. The page's
 * placeholder view shows progress while loading, hides on success and offers a retry on failure.
 */
package qsbk.app.live.widget.game.crystal.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.utils.PageIndicatorHelper;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.magicindicator.MagicIndicator;
import qsbk.app.core.widget.magicindicator.ViewPagerHelper;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.CommonNavigator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import qsbk.app.core.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import qsbk.app.live.R;
import qsbk.app.live.widget.game.crystal.CrystalBaseDialog;

public class CrystalHistoryDialog extends CrystalBaseDialog {

    private MagicIndicator mTabs;
    private ViewPager mPager;

    /**
     * These lists are handed to the adapters by reference and only appended to, so
     * notifyDataSetChanged shows new rows; replacing a list object would leave its adapter on the
     * old one.
     */
    private List<List<CrystalHistory>> mHistoryItems = new ArrayList<>();
    private List<CrystalMyHistory> mMyHistoryItems = new ArrayList<>();

    /**
     * Fixed two-page adapter; the page view itself is both what is added to the container and the
     * key object, which isViewFromObject compares by identity.
     */
    class HistoryPagerAdapter extends PagerAdapter {

        private final Context mContext;

        public HistoryPagerAdapter(Context ctx) {
            mContext = ctx;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View parent = LayoutInflater.from(mContext).inflate(R.layout.live_game_crystal_history_view, container, false);
            RecyclerView recyclerView;
            BaseRecyclerViewAdapter recyclerViewAdapter;
            NetworkRequestBuilder.OnSuccessCallback callback;
            // The placeholder shows progress while loading, hides on success, or shows a failure
            // text with a retry action.
            EmptyPlaceholderView emptyView = (EmptyPlaceholderView) parent.findViewById(R.id.empty);

            String url;
            // Page 0 shows groups of draw records in nested grids; any other position, which here
            // can only be 1, shows the user's own records.
            if (position == 0) {
                url = "https://live.example/crystal/draw/history";
                recyclerViewAdapter = new CrystalHistoryAdapter(mContext, mHistoryItems);
                callback = response -> {
                    // The TypeToken keeps the nested generic type so the "feed" array parses into
                    // lists of lists; a null result leaves the list and adapter unchanged.
                    List<List<CrystalHistory>> list = BaseResponseExKt.getListResponse(response, "feed", new TypeToken<List<List<CrystalHistory>>>() {
                    });
                    if (list != null) {
                        mHistoryItems.addAll(list);
                        recyclerViewAdapter.notifyDataSetChanged();
                    }
                };
            } else {
                url = "https://live.example/crystal/draw/myhistory";
                recyclerViewAdapter = new CrystalMyHistoryAdapter(mContext, mMyHistoryItems);
                callback = response -> {
                    List<CrystalMyHistory> list = BaseResponseExKt.getListResponse(response, "feed", new TypeToken<List<CrystalMyHistory>>() {
                    });
                    if (list != null) {
                        mMyHistoryItems.addAll(list);
                        recyclerViewAdapter.notifyDataSetChanged();
                    }
                };
            }
            recyclerView = (RecyclerView) parent.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(recyclerViewAdapter);
            recyclerView.setHasFixedSize(true);

            // Shows a short toast when the user scrolls down and the list can go no further, at
            // most once per 2000 ms: after a toast at 10000 ms, a hit at 11500 is skipped and one
            // at 12100 shows again. The first hit always shows, since the last time starts at 0.
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                private long mLastShowToastTime;

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        long now = System.currentTimeMillis();
                        if (now - mLastShowToastTime > 2000) {
                            ToastUtil.Short("别滑了，到底了~");
                            mLastShowToastTime = now;
                        }
                    }
                }
            });

            // The request starts before the page is added; results arrive through the callback and
            // the placeholder.
            loadData(url, emptyView, callback);

            // The same view is added and returned, which is what isViewFromObject and destroyItem
            // rely on.
            container.addView(parent);
            return parent;
        }
    }

    public CrystalHistoryDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
        showCloseBtn();
        mPager = (ViewPager) findViewById(R.id.pager);
        // With a limit of 2 and only two pages, neither page leaves the kept range, so neither is
        // destroyed and rebuilt; rebuilding would call loadData again and append the same records
        // a second time.
        mPager.setOffscreenPageLimit(2);
        mTabs = (MagicIndicator) findViewById(R.id.tabs);
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.live_game_crystal_history_dialog;
    }

    @Override
    protected int getTitleResId() {
        return R.drawable.live_game_crystal_history_title;
    }

    @Override
    protected void initData() {
        super.initData();
        // Builds the two tab titles: text is 18 when selected and 16 when not, in half-transparent
        // white when not selected and white when selected, with a white indicator.
        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {

            @Override
            public IPagerTitleView getTitleView(final Context context, final int index) {
                SimplePagerTitleView magicTextView = new SimplePagerTitleView(getBaseContext()) {

                    @Override
                    public void onDeselected(int i, int i1) {
                        super.onDeselected(i, i1);
                        setTextSize(16);
                    }

                    @Override
                    public void onSelected(int i, int i1) {
                        super.onSelected(i, i1);
                        setTextSize(18);
                    }
                };
                // The tab's id is set to its index.
                magicTextView.setId(index);
                magicTextView.setTextSize(18);
                magicTextView.setNormalColor(context.getResources().getColor(R.color.transparent_50_percent_white));
                magicTextView.setSelectedColor(context.getResources().getColor(R.color.white));
                magicTextView.setOnClickListener((v) -> {
                    VdsAgent.lambdaOnClick(v);
                    // Tapping a tab moves the pager to that page; ViewPagerHelper.bind below keeps
                    // the tabs in step when the user swipes.
                    mPager.setCurrentItem(index);
                });
                magicTextView.setText(getPageTitle(index));
                return magicTextView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                return PageIndicatorHelper.generateWithColorResId(context, R.color.white);
            }

            @Override
            public int getCount() {
                return 2;
            }

            // Helper for the titles, not an override: index 0 gets the first title and any other
            // index the second.
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return "开启记录";
                }
                return "我的记录";
            }
        };
        CommonNavigator commonNavigator = new CommonNavigator(getBaseContext());
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(commonNavigatorAdapter);
        mTabs.setNavigator(commonNavigator);

        // The pager adapter must be set before binding so the indicator follows the pager's pages.
        mPager.setAdapter(new HistoryPagerAdapter(getBaseContext()));
        ViewPagerHelper.bind(mTabs, mPager);
    }

    /**
     * Sends the request tied to this dialog's lifecycle. Success runs the page callback and then
     * hides the placeholder, even when the parsed list is null. Failure shows the load-fail text
     * with an action that calls loadData again with the same url, placeholder and callback, so a
     * retry appends only when it succeeds.
     */
    private void loadData(String url, EmptyPlaceholderView emptyView, NetworkRequestBuilder.OnSuccessCallback callback) {
        NetworkRequestBuilder.url(url)
                .method(0)
                .lifecycle(CrystalHistoryDialog.this)
                .onPreExecute(emptyView::showProgressBar)
                .onSuccess((qsbk.app.core.net.NetworkRequestBuilder.OnSuccessCallback<qsbk.app.core.net.response.BaseResponse>) response -> {
                    // The null check lets loadData run without a page callback and still clear the
                    // placeholder.
                    if (callback != null) {
                        callback.call(response);
                    }
                    emptyView.hide();
                })
                .onFailed((code, message) -> emptyView.setEmptyTextAndAction(R.string.live_load_fail, view -> loadData(url, emptyView, callback)))
                .request();
    }
}
