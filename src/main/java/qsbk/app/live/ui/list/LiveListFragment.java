/*
 * Base for the live list tabs. It loads paged CommonVideo feeds into a RefreshRecyclerView, shows
 * banners as an adapter header, opens a live room on click and reports which live cells become
 * visible. Subclasses supply the request URL, the tab key and the stat origin. initView finds the
 * list and builds the banner view, initData wires the refresh logic and auto play, and
 * onActivityCreated adds the scroll listener. Exposure reporting keeps the adapter-position window
 * it last reported, so cells already counted are skipped until that window is cleared when the tab
 * is shown again.
 */
package qsbk.app.live.ui.list;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.model.Banner;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.stat.StatServiceHelper;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.BannerUtils;
import qsbk.app.core.utils.CollectionHelper;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.widget.BannerView;
import qsbk.app.core.widget.RefreshRecyclerView;
import qsbk.app.core.widget.gridpager.TabIndexListener;
import qsbk.app.live.R;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.widget.player.AutoPlayVideoView;
import qsbk.app.live.widget.player.GridAutoPlayVideoHelper;

public abstract class LiveListFragment extends BaseFragment implements TabIndexListener {
    private static final String TAG = "LiveListFragment";

    private RefreshRecyclerView<CommonVideo> mRefreshRecyclerView;
    private GridAutoPlayVideoHelper mAutoPlayVideoHelper;
    /**
     * Holds the banners from the latest first-page reply.
     */
    private final List<Banner> mBanners = new ArrayList<>();
    protected BannerView mBannerView;

    // 是否允许进行直播曝光上报
    protected boolean mLiveVisibleStatable = true;
    // 首次滚动时触发一次直播曝光上报
    private boolean mRecyclerViewFirstVisible = true;
    /**
     * Together with mLastLiveVisiblePosition, this is the inclusive adapter-position range of the
     * previous exposure report. A value of -1 for both means no range, so nothing is skipped.
     */
    private int mFirstLiveVisiblePosition = -1;
    // 最后一个直播可视条目的位置，用来判断是否需要上报
    private int mLastLiveVisiblePosition = -1;
    // 标记在 onResume() 时重新进行直播曝光上报
    private boolean mResetLiveVisibleWhenStop = false;

    public abstract String getLiveRequestUrl();

    /**
     * A null or empty result turns off exposure reports in statLiveVisible.
     */
    protected abstract String getStatLiveOrigin(int position);

    @Override
    protected int getLayoutId() {
        return R.layout.live_list_fragment;
    }

    @Override
    protected void initView() {
        // Must be assigned before initBannerView, which binds the banner view to it.
        mRefreshRecyclerView = findViewById(R.id.refresher);
        initBannerView();
    }

    private void initBannerView() {
        mBannerView = new BannerView(getActivity());
        mBannerView.bindRefreshView(mRefreshRecyclerView);
        mBannerView.setOnBannerViewItemClickListener((parentView, banner) ->
                BannerUtils.handleBannerClickJump(getActivity(), banner));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The scroll listener dereferences mRefreshRecyclerView, so initView must already have
        // run.
        observeRecyclerViewScroll();
    }

    @Override
    protected void initData() {
        mRefreshRecyclerView.setRefreshTag(getTabIndex());
        mRefreshRecyclerView.buildRefreshLogic(new RefreshRecyclerView.RefreshLogicListener<CommonVideo>() {
            @Override
            public List<CommonVideo> onSuccess(BaseResponse response) {
                // Banners are parsed only for the first page. Later pages leave the header
                // unchanged.
                if (mRefreshRecyclerView.isFirstPage()) {
                    addBanner(response);
                }

                List<CommonVideo> list = new ArrayList<>();
                // Feed items are read from the "feeds" key of the reply.
                List listResponse = BaseResponseExKt.getListResponse(response, "feeds", new TypeToken<List<CommonVideo>>(){});
                if (CollectionHelper.isNotNullAndEmpty(listResponse)) {
                    // 过滤当前用户自己的直播和已在列表中的直播
                    List<CommonVideo> orginList = mRefreshRecyclerView.getData();
                    User loginUser = UserInfoProviderHelper.getUser();
                    for (int i = 0; i < listResponse.size(); i++) {
                        CommonVideo item = (CommonVideo)listResponse.get(i);
                        // Skips the signed-in user's own live room, matched on both origin id and
                        // origin. Audio rooms are kept even when they belong to the user, and a
                        // null user or author skips this check.
                        if (!item.isAudioRoom() && loginUser != null && item.author != null
                                && item.author.getOriginId() == loginUser.getOriginId()
                                && item.author.getOrigin() == loginUser.getOrigin()) {
                            continue;
                        }
                        // Drops an item whose author, matched by origin id and origin, already has
                        // a loaded row. Items are compared only with loaded rows, not with each
                        // other, and a null author on either side never matches.
                        boolean isNotInFeedList = true;
                        for (int j = 0; j < orginList.size(); j++) {
                            CommonVideo originItem = orginList.get(j);
                            if (item.author != null && originItem.author != null
                                    && item.author.getOriginId() == originItem.author.getOriginId()
                                    && item.author.getOrigin() == originItem.author.getOrigin()) {
                                isNotInFeedList = false;
                                break;
                            }
                        }
                        if (isNotInFeedList) {
                            list.add(item);
                        }
                    }
                }
                return list;
            }

            @Override
            public RecyclerView.Adapter<?> getAdapter(List<CommonVideo> data) {
                LiveListAdapter liveListAdapter = new LiveListAdapter(data);
                // Every click records the click stat before the live room opens with the tab key,
                // the position and the stat JSON.
                liveListAdapter.setOnItemClickListener((parent, view, position, id) -> {
                    VdsAgent.lambdaOnItemClick(parent, view, position, id);
                    // A position with no data item makes the click do nothing.
                    CommonVideo commonVideo = CollectionHelper.get(getData(), position);
                    if (commonVideo != null) {
                        String statJson = statLiveClick(commonVideo, view, position);
                        AppUtils.getInstance().getUserInfoProvider()
                                .toLive(getActivity(), commonVideo, getTabIndex(), position, 0, statJson);
                    }
                });

                return liveListAdapter;
            }

            @Override
            public String getRequestUrl() {
                return getLiveRequestUrl();
            }

            @Override
            public Map<String, String> getRequestParams() {
                Map<String, String> params = new HashMap<>();
                // Page size requested from the server.
                params.put("count", "10");
                return params;
            }
        });
        // Auto play finds its player views by the same id that LiveItemProvider looks up.
        mAutoPlayVideoHelper = new GridAutoPlayVideoHelper(R.id.live_list_item_auto_player_video);
        mAutoPlayVideoHelper.attachToRecyclerView(mRefreshRecyclerView.getRecyclerView());
    }

    /**
     * Reports the click with its origin, play state and adjusted position, then builds the extra
     * JSON that is handed to toLive.
     */
    private String statLiveClick(CommonVideo item, View view, int position) {
        String statLiveOrigin = getStatLiveOrigin(position);
        int statPosition = getStatLivePosition(position);
        boolean videoPlaying = isVideoPlaying(view);
        LiveStat.statLiveClick(statLiveOrigin, item, videoPlaying, statPosition);
        return LiveStat.generateLiveClickExtraJson(getStatLiveOrigin(statPosition), statPosition);
    }

    protected boolean isVideoPlaying(View view) {
        // Looks for the player under R.id.iv_image in the clicked cell. Anything other than a
        // playing AutoPlayVideoView counts as not playing.
        View contentView = view.findViewById(R.id.iv_image);
        return contentView instanceof AutoPlayVideoView && ((AutoPlayVideoView) contentView).isPlaying();
    }

    protected int getStatLivePosition(int position) {
        // Adds one only when there is neither a banner view nor any banners. Example: position 2
        // stays 2 while mBannerView exists and becomes 3 without it.
        return mBannerView != null || !mBanners.isEmpty() ? position : position + 1;
    }

    protected void addBanner(BaseResponse response) {
        // A null reply returns before clearing, so the previous banners stay in mBanners.
        if (response == null) {
            LogUtils.d(TAG, "addBanner: data is null, return");
            return;
        }

        // The list is cleared before the empty check. A reply without banners therefore empties
        // mBanners, while mBannerView keeps what handleBanner last received.
        mBanners.clear();
        List banners = BaseResponseExKt.getListResponse(response, "banners", new TypeToken<List<Banner>>(){});
        if (CollectionHelper.isNullOrEmpty(banners)) {
            LogUtils.d(TAG, "addBanner: banners is null or empty, return");
            return;
        }

        mBanners.addAll(banners);
        mBannerView.handleBanner(mBanners);
        // A parent means the header was already added, so this check keeps the banner view from
        // being attached twice. The cast holds because getAdapter builds a LiveListAdapter.
        if (mBannerView.getParent() == null) {
            LiveListAdapter adapter = (LiveListAdapter)mRefreshRecyclerView.getAdapter();
            adapter.setHeaderView(mBannerView);
        }
    }

    @Override
    public void forceRefreshIfNeed() {
        // 可见时数据为空则刷新，并恢复或暂停自动播放
        if (isVisibleToUser()) {
            // Refreshes only a visible tab that has no rows loaded.
            if (CollectionHelper.isNullOrEmpty(getData())) {
                forceRefresh();
            }
            if (mAutoPlayVideoHelper != null) mAutoPlayVideoHelper.onResume();
        } else {
            if (mAutoPlayVideoHelper != null) mAutoPlayVideoHelper.onPause();
        }
    }

    public void forceRefresh() {
        mRefreshRecyclerView.forceRefresh();
    }

    private List<CommonVideo> getData() {
        // Before the view exists, returns a new empty list so callers can iterate without a null
        // check.
        return mRefreshRecyclerView != null
                ? mRefreshRecyclerView.getData() : new ArrayList<>();
    }

    protected void observeRecyclerViewScroll() {
        mRefreshRecyclerView.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Reports exposure each time scrolling comes to rest.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    statLiveVisible();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView also calls onScrolled with zero offsets after a layout changes the
                // visible range, so this first report can run before any user scroll.
                if (mRecyclerViewFirstVisible) {
                    statLiveVisible();
                    mRecyclerViewFirstVisible = false;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 重新可见时补充曝光上报
        if (mResetLiveVisibleWhenStop) {
            stateListVisibleWhenRevisible();
            mResetLiveVisibleWhenStop = false;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.d(TAG, "setUserVisibleHint " + isVisibleToUser + ", " + this);

        // 处理 PagerAdapter 展示的列表左右滑动时的 exposure
        if (getParentFragment() != null && isVisibleToUser()) {
            stateListVisibleWhenRevisible();
        }
    }

    private void stateListVisibleWhenRevisible() {
        // Until the first report has run, the first-scroll path will do the reporting, so nothing
        // is scheduled here.
        if (!mRecyclerViewFirstVisible) {
            // Clearing the window makes every visible cell count as new when the delayed report
            // runs 400 ms later.
            resetLiveVisiblePosition();
            // 延迟后重新上报当前可见的直播
            mRefreshRecyclerView.getRecyclerView().postDelayed(this::statLiveVisible, 400);
        }
    }

    protected void resetLiveVisiblePosition() {
        resetLiveVisiblePosition(false);
    }

    /**
     * Passing true also marks that onResume must run a catch-up report.
     */
    protected void resetLiveVisiblePosition(boolean resetOnResume) {
        mFirstLiveVisiblePosition = -1;
        mLastLiveVisiblePosition = -1;
        if (resetOnResume) {
            mResetLiveVisibleWhenStop = true;
        }
    }

    protected void statLiveVisible() {
        // Subclasses can switch reporting off through mLiveVisibleStatable.
        if (!mLiveVisibleStatable) {
            StatServiceHelper.d(TAG, "statLiveVisible: mLiveVisibleStatable is false, return");
            return;
        }
        if (mRefreshRecyclerView.getGridLayoutManager() == null) {
            StatServiceHelper.d(TAG, "statLiveVisible: mRefreshRecyclerView.getGridLayoutManager() is null, return");
            return;
        }

        int first = mRefreshRecyclerView.getGridLayoutManager().findFirstVisibleItemPosition();
        int last = mRefreshRecyclerView.getGridLayoutManager().findLastVisibleItemPosition();
        // If either end is NO_POSITION, as with an empty list, the report is skipped and the old
        // window is kept.
        if (first != RecyclerView.NO_POSITION && last != RecyclerView.NO_POSITION) {
            // Header rows such as the banner shift adapter positions, so this count is subtracted
            // to get a data index.
            int headViewCount = ((LiveListAdapter) mRefreshRecyclerView.getAdapter()).getHeaderLayoutCount();
            boolean result;
            for (int i = first; i <= last; i++) {
                // Positions inside the previous window were reported last time and are skipped.
                // Example: with a previous window of 0 to 5 and a new range of 3 to 8, only 6, 7
                // and 8 are reported, and the window becomes 3 to 8.
                if (!(i >= mFirstLiveVisiblePosition && i <= mLastLiveVisiblePosition)) {
                    // An exception from the visibility check is swallowed, and the position is
                    // then reported as if it were visible.
                    try {
                        View view = mRefreshRecyclerView.getGridLayoutManager().findViewByPosition(i);
                        // A cell counts only when it is laid out, visible, shown up its parent
                        // chain and has some area on screen.
                        result = view != null && view.getVisibility() == View.VISIBLE
                                && view.isShown() && view.getGlobalVisibleRect(new Rect());
                        if (!result) {
                            StatServiceHelper.d(TAG, "statLiveVisible: view is not visible, continue");
                            continue;
                        }
                    } catch (Exception ignore) {
                    }
                    // Example: with one banner header, adapter position 1 maps to data index 0,
                    // while position 0 is the header and falls to the else branch.
                    int index = i - headViewCount;
                    StatServiceHelper.d(TAG, "statLiveVisible: headViewCount = " + headViewCount);
                    if (index >= 0 && index < mRefreshRecyclerView.getData().size()) {
                        Object object = mRefreshRecyclerView.getData().get(index);
                        if (object instanceof CommonVideo) {
                            // The origin is requested with the data index. A null or empty origin
                            // skips the report.
                            String origin = getStatLiveOrigin(index);
                            if (!TextUtils.isEmpty(origin)) {
                                CommonVideo item = (CommonVideo) object;
                                StatServiceHelper.d(TAG, "origin: " + origin + " item: " + item.toJson());
                                LiveStat.statLiveVisible(origin, item, index);
                            }
                        }
                    } else {
                        StatServiceHelper.d(TAG, "statLiveVisible: header view or out of range, continue");
                    }
                } else {
                    StatServiceHelper.d(TAG, "statLiveVisible: i(%d) in [%d, %d], ignore", i,
                            mFirstLiveVisiblePosition, mLastLiveVisiblePosition);
                }
            }
            // The window is stored even when cells inside it were skipped, so those cells are not
            // retried until the window is cleared.
            mFirstLiveVisiblePosition = first;
            mLastLiveVisiblePosition = last;
        } else {
            StatServiceHelper.d(TAG, "statLiveVisible: first(%d) or last(%d) is RecyclerView.NO_POSITION, return",
                    first, last);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shuts down the auto play helper together with the fragment.
        if (mAutoPlayVideoHelper != null) mAutoPlayVideoHelper.onDestroy();
    }
}
