/*
 * Shows a paged grid of one-to-one match entries, with live rooms pinned at ranks the server gives
 * and an optional banner header on the first page. initData wires the list to the list endpoint.
 * Each response adds banners, drops entries already loaded, caches the largest free-card count,
 * inserts the pinned lives and re-reports visible live rooms. A click opens the entry flow, a live
 * room, the video list or a profile; the start button opens a chat or sends an accost and plays
 * two chained animations. While visible, the fragment refreshes when empty or after 60 s, and a
 * Timer repeats that check until it is hidden or destroyed.
 */
package qsbk.app.live.ui.ovo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.BaseAnimationListener;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

import qsbk.app.core.map.LocationDelegate;
import qsbk.app.core.model.Banner;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.Ovo;
import qsbk.app.core.model.User;
import qsbk.app.core.net.NetworkRequestBuilder;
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
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.PageRefreshRecyclerView;
import qsbk.app.core.widget.RefreshLogicBuilder;
import qsbk.app.core.widget.gridpager.OnTabClickListener;
import qsbk.app.core.widget.gridpager.TabIndexListener;
import qsbk.app.live.R;
import qsbk.app.live.adapter.OvoAdapter;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.stat.OvoStat;
import qsbk.app.live.utils.AbTestConfig;
import qsbk.app.live.utils.AccostAnimUtils;
import qsbk.app.live.utils.GuideManager;
import qsbk.app.live.widget.LiveStartUpDialog;

public class OvoListFragment extends BaseFragment implements EmptyPlaceholderView.OnEmptyClickListener, OnTabClickListener, TabIndexListener {

    private static final String TAG = "OvoListFragment";
    /**
     * Origin label shared by the live click, exposure, IM route and accost request calls, so all
     * of them report the same source.
     */
    private static final String STAT_ORIGIN = "1V1交友页";
    /**
     * Request code handed to OvoAccostHelper together with the activity.
     */
    private static final int REQ_CODE_PAY = 853;
    /**
     * 60 s, used both as the hidden-time threshold in forceRefreshIfNeed and as the delay and the
     * period of the Timer task.
     */
    private static final long TIME_LIMIT_TO_REFRESH = 60 * 1000;

    protected PageRefreshRecyclerView<OvoAdapter.OvoItemEntity> mRefreshRecyclerView;
    private BannerView mBannerView;
    private RecyclerView mRecyclerView;
    private final List<qsbk.app.core.model.Banner> mBanners = new ArrayList<>();
    /**
     * One Timer, and so one background thread, per fragment; onDestroy cancels it, after which it
     * cannot schedule again.
     */
    private final Timer mRefreshTimer = new Timer();
    /**
     * Bound to the fragment lifecycle; the list request reads its city each time its params are
     * built.
     */
    private final LocationDelegate mLocationDelegate = new LocationDelegate(getLifecycle());
    /**
     * Non-null exactly while a periodic refresh task is scheduled; cancelRefreshTask resets it to
     * null.
     */
    private TimerTask mRefreshTask;
    /**
     * Time the fragment was last hidden. It starts at 0, so on the first visible check the elapsed
     * time is far over 60 s and forceRefreshIfNeed refreshes.
     */
    private long mLastTime;
    /**
     * Set once the popup request is sent, so the popup is requested at most once per fragment
     * instance.
     */
    private boolean mStartUpWindowShowed = false;

    /**
     * Stays true until the first onScrolled callback; while true, stateListVisibleWhenReVisible
     * does nothing, so the first exposure report comes from the scroll listener.
     */
    private boolean mRecyclerViewFirstVisible = true;

    /**
     * Inclusive range of layout positions, headers included, already reported as exposed. With
     * both at NO_POSITION (-1), no real position falls inside, so every visible live item is
     * reported.
     */
    private int mFirstLiveVisiblePosition = RecyclerView.NO_POSITION;
    private int mLastLiveVisiblePosition = RecyclerView.NO_POSITION;

    //打点相关 ------start----------
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs mRecyclerView, which initData assigns; if initData has not run by now, this call
        // throws a NullPointerException.
        observeRecyclerViewScroll();
    }
    //打点相关 ------end----------

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Rebinds every item when a free-card count tagged for accost or message changes, but only
        // while the user can see the list; changes made while hidden show on the next bind.
        FreeCardCache.INSTANCE.getCountCacheLiveData().observe(getViewLifecycleOwner(), pair -> {

            String finalFlag = pair.getFirst().getSecond();
            if ("free_card_accost".equals(finalFlag)
                    || "free_card_message".equals(finalFlag)) {

                OvoAdapter adapter = getAdapter();
                if (adapter != null && isVisibleToUser()) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ovo_list;
    }

    @Override
    protected void initView() {
        // Must run before initData, which reads the recycler view out of this widget.
        mRefreshRecyclerView = findViewById(R.id.ovo_list_frag_prv);
    }

    @Override
    protected void initData() {
        // Cached for the scroll listener, the banner view and the delayed exposure stats.
        mRecyclerView = mRefreshRecyclerView.getRecyclerView();

        AppUtils.weakenRecyclerViewAnimations(mRecyclerView);

        mRefreshRecyclerView.setRefreshTag(TAG);
        // The params supplier runs for every request, so each page sends the user's current
        // origin, id and city.
        mRefreshRecyclerView.buildRefreshLogic(new RefreshLogicBuilder()
                        .adapter(this::initAdapter)
                        .requestUrl("https://api.app.example/v1/onematch/list_v2")
                        .params(() -> {
                            Map<String, Object> params = new HashMap<>();
                            params.put("source", UserInfoProviderHelper.getUserOriginStr());
                            params.put("source_id", UserInfoProviderHelper.getUserIdStr());
                            String city = mLocationDelegate.getCity();
                            LogUtils.d(TAG, "initData:::getRequestParams: city = %s", city);
                            params.put("location", city);
                            return params;
                        })
                        .onSuccess(response -> {

                            // Runs before the list is built because it sets or removes the header,
                            // which shifts adapter positions.
                            addBanner(response);

                            List<OvoAdapter.OvoItemEntity> list = new ArrayList<>();
                            //设置FreeCardLiveData初始值
                            TypeToken<List<Ovo>> typeToken = new TypeToken<List<Ovo>>() {
                            };
                            // The entries come from the response's objects array; an empty or
                            // missing array skips the free-card update, so the cached count keeps
                            // its old value.
                            List<Ovo> ovos = BaseResponseExKt.getListResponse(response, "objects", typeToken);
                            if (CollectionHelper.isNotNullAndEmpty(ovos)) {

                                int freeCardCount = 0;
                                for (Ovo ovo : ovos) {
                                    // Drops entries already in the adapter so page overlaps do not
                                    // repeat items. Duplicates still count toward the max, so
                                    // counts 0, 3 and 1 cache 3 under free_card_video.
                                    if (!OvoAdapter.contains(getData(), ovo)) {
                                        ovo.flatMapAnchorInfo();
                                        list.add(OvoAdapter.OvoItemEntity.wrap(ovo));
                                    }

                                    freeCardCount = Math.max(freeCardCount, ovo.freeCardCount);
                                }

                                FreeCardCache.INSTANCE.cache("free_card_video", freeCardCount);
                            }

                            //处理直播逻辑
                            addLive(list, response);

                            //列表数据就绪后重新统计可见的直播间
                            stateListVisibleWhenReVisible();

                            // The list returned here has pinned lives inserted by addLive, and the
                            // exposure stats were rescheduled before it goes to the adapter.
                            return list;
                        })
                        .tag("ovo")
                        .build()
        );
    }

    /**
     * Built by the refresh widget from the first page. Click positions here are data indexes, so
     * they index getData directly, and a position outside the data gives a null entry that ends
     * the handler.
     */
    private RecyclerView.Adapter<?> initAdapter(List<OvoAdapter.OvoItemEntity> list) {
        String tag = getTag();
        OvoAdapter adapter = new OvoAdapter(list, tag);
        adapter.setOnItemClickListener((a, v, position) -> {
            List<OvoAdapter.OvoItemEntity> data = getData();
            OvoAdapter.OvoItemEntity entity = CollectionHelper.get(data, position);
            if (entity == null) return;

            if (entity.isOvoEntry()) {
                clickOvoEntry();
            } else if (entity.isLive()) {
                navToLivePage(entity.getLive(), position);
            } else if (entity.isOvo()) {

                //jumpType = 2 直接进一对一短视频页面, 否则个人页面
                if (entity.getOvo().jumpType == 2) {
                    // Caches the whole current list and the tapped index for the video list
                    // screen, and passes the current page number along.
                    navToShowVideoListPage(data, position);
                } else {
                    navToPersonPage(tag, position, entity.getOvo().author);
                }
            }
        });
        // Handles only the start button. A second tap within AppUtils' fast double-click window is
        // dropped, which keeps a double tap from sending two accosts.
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (AppUtils.isFastDoubleClick()) {
                LogUtils.d(TAG, "ovo item click canceled by fast double click");
                return;
            }

            OvoAdapter.OvoItemEntity entity = CollectionHelper.get(getData(), position);
            if (view != null && entity != null) {
                if (view.getId() == R.id.ovo_list_item_sdv_start) {

                    if (entity.isLive()) {
                        navToLivePage(entity.getLive(), position);
                    } else if (entity.isOvo()) {
                        Ovo ovo = entity.getOvo();
                        //聊聊
                        if (OvoAccostCache.INSTANCE.isAccostedOfList(ovo)) {
                            // Already accosted, so the button opens the chat session with the
                            // author instead of sending a new accost.
                            navToImPage(ovo);
                        } else {
                            //开聊
                            SimpleDraweeView startSdv = (SimpleDraweeView) view;
                            // The adapter's view lookup uses layout positions, so the header count
                            // is added to the data index. With a banner header, data index 4 maps
                            // to layout position 5.
                            SimpleDraweeView likeSdv = (SimpleDraweeView) a.getViewByPosition(a.getHeaderLayoutCount() + position, R.id.ovo_list_item_sdv_like);
                            // Stats count from 1, so data index 4 is reported as position 5.
                            accost(getStatPosition(position), ovo, startSdv, likeSdv);
                        }
                    }
                }
            }
        });
        return adapter;
    }

    private void clickOvoEntry() {
        // With no logged-in user, the tap does nothing.
        User user = UserInfoProviderHelper.getUser();
        if (user == null) {
            LogUtils.d(TAG, "clickOvoEntry: user is null, return");
            return;
        }

        //1v1性别选择
        if (user.isUndefinedGender()) {
            // Users with an undefined gender pick one first, and the picker then continues to the
            // detail route through the next extra.
            ARouter.getInstance().build("/live/gender/picker")
                    .withString("next", "/ovo/detail")
                    .withString("next_from", "ovo_list_entry")
                    .withTransition(R.anim.anim_scale_in, R.anim.still_when_down)
                    .navigation(getActivity());
        } else {
            ARouter.getInstance().build("/ovo/detail").withInt("type", 1)
                    .withString("from", "ovo_list_entry")
                    .withTransition(R.anim.roll_up, R.anim.still_when_down)
                    .navigation(getActivity());
        }
    }

    private void navToShowVideoListPage(List<OvoAdapter.OvoItemEntity> list, int position) {
        OvoShowVideoListActivity.cacheOvoList(list, position);
        ARouter.getInstance().build("/ovo/showvideolist")
                .withInt("page", mRefreshRecyclerView.getPage()).navigation(getContext());
    }

    /**
     * A null author means no navigation and no stat. The stat gets the raw zero-based index, while
     * navToLivePage reports index plus one.
     */
    private void navToPersonPage(String tag, int position, User feedUser) {
        if (feedUser != null) {
            UserInfoProviderHelper.get().toUserPage(getActivity(), feedUser);
            OvoStat.statOvoListClick(position, feedUser.getOriginId(), feedUser.getName());
        }
    }

    private void navToLivePage(CommonVideo video, int position) {
        // Reports the click with a 1-based position before routing to the live room with this
        // fragment's tab index.
        LiveStat.statLiveClick(STAT_ORIGIN, video, false, getStatPosition(position));
        UserInfoProviderHelper.toLive(getActivity(), video, getTabIndex(), position,
                1009, LiveStat.generateLiveClickExtraJson(STAT_ORIGIN, getStatPosition(position)));
    }

    private void navToImPage(Ovo ovo) {
        // The session is keyed by the author's platform id, and navigation runs without a context.
        ARouter.getInstance().build("/im/session")
                .withString("sessionId", ovo.author.getPlatformIdStr())
                .withString("from", STAT_ORIGIN).navigation();
    }

    private void accost(int position, Ovo ovo, SimpleDraweeView startSdv, SimpleDraweeView likeSdv) {
        // On success the entry is marked accosted before the animation, so later binds show the
        // chat state. On failure every item is rebound to drop any half-updated state, but only
        // when data exists; request() sends the call.
        OvoAccostHelper.INSTANCE.generateAccostRequest(this, position, ovo, STAT_ORIGIN, o -> {
            ovo.setAccosted();
            loadAccostStartAnim(startSdv, likeSdv);
        }, (p, m) -> {
            RecyclerView.Adapter adapter = getAdapter();
            if (adapter != null && CollectionHelper.isNotNullAndEmpty(getData())) {
                adapter.notifyDataSetChanged();
            }
        }, getActivity(), REQ_CODE_PAY).request();
    }

    /**
     * Loads the start animation from a raw resource whose id comes from AbTestConfig, and drives
     * the whole sequence from Fresco's callback once the image is ready.
     */
    private void loadAccostStartAnim(SimpleDraweeView startSdv, SimpleDraweeView likeSdv) {

        //播放开聊动画
        DraweeController startSdvController = Fresco.newDraweeControllerBuilder()
                .setUri("res://raw/" + AbTestConfig.getOvoAccostAnimResId())
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<Object>() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        // A still image has no Animatable, so no listener is attached and the icon
                        // swap in onAnimationStop never happens.
                        if (animatable != null) {
                            ((AnimatedDrawable2) animatable).setAnimationListener(new BaseAnimationListener() {
                                @Override
                                public void onAnimationStart(AnimatedDrawable2 drawable) {
                                    // requireActivity throws if the fragment has been detached by
                                    // the time the animation starts.
                                    FragmentActivity activity = requireActivity();

                                    // Plays the shared start/like view animation, and when it ends
                                    // starts the like animation; the returned null only satisfies
                                    // the callback's return type.
                                    AccostAnimUtils.playAccostAnimOfOvoList(activity, startSdv, likeSdv, () -> {
                                        loadLikeAnim(likeSdv);
                                        return null;
                                    });
                                }

                                @Override
                                public void onAnimationStop(AnimatedDrawable2 drawable) {
                                    // After the start animation, the button shows the static chat
                                    // icon and all items rebind to show the accosted state.
                                    startSdv.setImageResource(R.drawable.ic_ovo_list_item_start_im);
                                    getAdapter().notifyDataSetChanged();
                                }
                            });
                        }
                    }
                })
                .build();
        startSdv.setController(startSdvController);
    }

    private void loadLikeAnim(SimpleDraweeView likeSdv) {

        // The like view is visible only during its animation; INVISIBLE at the end keeps its
        // layout space, so the item does not shift.
        likeSdv.setVisibility(View.VISIBLE);
        //播放喜欢动画
        DraweeController likeSdvController = Fresco.newDraweeControllerBuilder()
                .setUri("res://raw/" + R.raw.ic_ovo_list_item_like)
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<Object>() {
                    @Override
                    public void onFinalImageSet(String id, Object imageInfo, Animatable animatable) {
                        if (animatable != null) {
                            ((AnimatedDrawable2) animatable).setAnimationListener(new BaseAnimationListener() {
                                @Override
                                public void onAnimationStop(AnimatedDrawable2 drawable) {
                                    likeSdv.setVisibility(View.INVISIBLE);
                                }
                            });
                        }
                    }
                })
                .build();
        likeSdv.setController(likeSdvController);
    }

    /**
     * 加载直播间
     *
     * @param list
     */
    private void addLive(List<OvoAdapter.OvoItemEntity> list, BaseResponse response) {
        //添加直播间
        if (mRefreshRecyclerView.isFirstPage()) {
            // Only first-page responses place pinned lives. stick_rank is 1-based, so rank 3 goes
            // in at index 2 of this page's new items, and a rank of 0 or less or an empty feed is
            // skipped. Entries are inserted in array order, so a later insert can move an earlier
            // live back one place.
            try {
                JSONObject extra = response.getData("extra");
                if (extra != null) {
                    JSONArray stickLives = extra.getJSONArray("stick_lives");
                    for (int index = 0; index < stickLives.length(); index++) {
                        JSONObject stick = stickLives.getJSONObject(index);
                        int rank = stick.getInt("stick_rank") - 1;
                        String feed = stick.getString("feed");
                        if (rank >= 0 && !TextUtils.isEmpty(feed)) {
                            CommonVideo video = AppUtils.fromJson(feed, CommonVideo.class);
                            if (video != null) {
                                // Ranks past the end append. With 4 items, rank 9 gives index 8,
                                // which is at least 4, so the live is added last.
                                if (rank >= list.size()) {
                                    list.add(OvoAdapter.OvoItemEntity.wrap(video));
                                } else {
                                    list.add(rank, OvoAdapter.OvoItemEntity.wrap(video));
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any JSON error, such as a missing stick_lives array, stops the remaining entries
                // but keeps the lives already inserted.
                e.printStackTrace();
            }
        }
    }

    /**
     * 往头部添加banner
     *
     * @param response 请求结果
     */
    private void addBanner(BaseResponse response) {
        // First page only. The old banners are cleared, and a missing or unparsable banners array
        // leaves the list null, which removes the header.
        if (mRefreshRecyclerView.isFirstPage()) {
            mBanners.clear();
            List<qsbk.app.core.model.Banner> banners = null;
            JSONObject extra = response.getData("extra");
            if (extra != null) {
                try {
                    TypeToken<List<Banner>> type = new TypeToken<List<qsbk.app.core.model.Banner>>() {
                    };
                    banners = AppUtils.fromJson((extra.getJSONArray("banners")).toString(), type);
                } catch (Exception ignored) {
                }
            }

            if (CollectionHelper.isNotNullAndEmpty(banners)) {
                // Creates the banner view only once, so later refreshes reuse it and only its data
                // changes.
                initBannerView();
                mBanners.addAll(banners);
                mBannerView.handleBanner(mBanners);
                // The header shifts every layout position by getHeaderLayoutCount, which the click
                // and exposure code subtract.
                getAdapter().setHeaderView(mBannerView);
            } else {
                getAdapter().removeAllHeaderView();
            }
        }
    }

    private void initBannerView() {
        if (mBannerView != null) {
            LogUtils.d(TAG, "initBannerView: mBannerView was initialized, return");
            return;
        }

        // Bound to the recycler view and routes banner taps through BannerUtils with the current
        // activity.
        mBannerView = new OvoBannerView(requireContext());
        mBannerView.bindRefreshView(mRecyclerView);
        mBannerView.setOnBannerViewItemClickListener((pos, banner) -> BannerUtils.handleBannerClickJump(getActivity(), banner));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables pull-to-refresh, which checkNetworkAndLoginError turns off for logged-out
        // users.
        mRefreshRecyclerView.setEnabled(true);
    }

    public void forceRefresh() {
        // Aborts when the user is not logged in. Otherwise the accost cache is cleared first, so
        // the reloaded entries decide again who was accosted.
        if (checkNetworkAndLoginError()) return;

        OvoAccostCache.INSTANCE.clear();
        mRefreshRecyclerView.forceRefresh();
    }

    /**
     * 检查网络和登录错误
     */
    private boolean checkNetworkAndLoginError() {
        // Returns true only when no user is logged in. It first shows the list and the spinner,
        // and the logged-in path leaves the spinner on for the reload that follows.
        RecyclerView recyclerView = mRefreshRecyclerView.getRecyclerView();
        recyclerView.setVisibility(View.VISIBLE);
        // Tells the analytics agent about each visibility change made here.
        VdsAgent.onSetViewVisibility(recyclerView, View.VISIBLE);
        mRefreshRecyclerView.setRefreshing(true);
        if (!AppUtils.getInstance().getUserInfoProvider().isLogin()) {
            RecyclerView recyclerView2 = mRefreshRecyclerView.getRecyclerView();
            recyclerView2.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(recyclerView2, View.GONE);
            // Logged out: the list is hidden, and the network or login placeholder is shown. If
            // one of them appears, the spinner stops and loaded data is cleared.
            if (mRefreshRecyclerView.getEmptyView().showIfNetworkNotWell(getActivity(), this)
                    || mRefreshRecyclerView.getEmptyView().showIfUserNotLogin(AppUtils.getString(R.string.live_ovo_not_login), getActivity())) {
                mRefreshRecyclerView.setRefreshing(false);
                if (!isDataEmpty()) {
                    mRefreshRecyclerView.clearData();
                }
            }
            // Disabling stops pull-to-refresh until onResume turns it back on.
            mRefreshRecyclerView.setEnabled(false);
            return true;
        }
        RecyclerView recyclerView1 = mRefreshRecyclerView.getRecyclerView();
        recyclerView1.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(recyclerView1, View.VISIBLE);
        if (!isDataEmpty()) {
            // The placeholder is hidden only when data exists; with empty data it is left as it
            // is.
            mRefreshRecyclerView.getEmptyView().hide();
        }
        return false;
    }

    @Override
    public void onEmptyClick(View view) {
        // Retry from the placeholder takes the same login check as every other refresh.
        forceRefresh();
    }

    @Override
    public void onTabClick() {
        if (mRefreshRecyclerView != null) {
            GridLayoutManager layoutManager = mRefreshRecyclerView.getGridLayoutManager();
            if ((layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) || isDataEmpty()) {
                forceRefresh();
            } else if (layoutManager != null && mRefreshRecyclerView.getRecyclerView() != null) {
                if (layoutManager.findFirstCompletelyVisibleItemPosition() > 12) {
                    mRefreshRecyclerView.getRecyclerView().scrollToPosition(12);
                }
                mRefreshRecyclerView.getRecyclerView().smoothScrollToPosition(0);
            }
        }
    }

    private OvoAdapter getAdapter() {
        // Casts the refresh widget's adapter, which initAdapter creates as an OvoAdapter.
        return (OvoAdapter) mRefreshRecyclerView.getAdapter();
    }


    @Override
    public void forceRefreshIfNeed() {
        // When visible: refresh if empty or hidden for over 60 s, start the timer, log the visit
        // and ask for the popup. When hidden: note the time and stop the timer. Hidden at 10 000
        // ms and shown at 75 000 ms gives 65 000 ms, which is over 60 000, so it refreshes.
        super.forceRefreshIfNeed();

        if (isVisibleToUser()) {
            if (isDataEmpty() || (System.currentTimeMillis() - mLastTime) > TIME_LIMIT_TO_REFRESH) {
                LogUtils.d(TAG, "forceRefreshIfNeed: %s", isDataEmpty() ? "empty" : "force");
                forceRefresh();
            }
            scheduleRefreshTask();
            statLivePagerVisit();
            requestStartUpWindow();
        } else {
            mLastTime = System.currentTimeMillis();
            cancelRefreshTask();
        }
    }

    private void statLivePagerVisit() {
        // The visit event is sent only for logged-in users.
        if (UserInfoProviderHelper.get().isLogin()) {
            StatServiceHelper.onEvent("mobile_video_list_visit");
        }
    }

    /**
     * Returns early if a task is already set, so repeated visibility changes cannot stack timers.
     */
    private void scheduleRefreshTask() {
        if (mRefreshTask != null) {
            LogUtils.d(TAG, "scheduleRefreshTask: task have scheduled, return");
            return;
        }

        mRefreshTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer thread, so the work is posted to the main thread
                // before touching views.
                post(() -> {
                    if (isVisibleToUser()) {
                        GridLayoutManager layoutManager = mRefreshRecyclerView.getGridLayoutManager();
                        // Refreshes only when visible and on the first page or scrolled to the
                        // top, so a user reading further down is not moved.
                        if (mRefreshRecyclerView.isFirstPage() || (layoutManager != null && layoutManager.findFirstCompletelyVisibleItemPosition() == 0)) {
                            forceRefresh();
                            LogUtils.d(TAG, "scheduleRefreshTask: refresh");
                        } else {
                            LogUtils.d(TAG, "scheduleRefreshTask: ignore case not at top");
                        }
                    } else {
                        LogUtils.d(TAG, "scheduleRefreshTask: ignore case invisible");
                    }
                });
            }
        };

        try {
            // First run 60 s from now, then every 60 s. Scheduling on a timer cancelled in
            // onDestroy, or a task that was already scheduled, throws IllegalStateException, which
            // is logged here.
            mRefreshTimer.schedule(mRefreshTask, TIME_LIMIT_TO_REFRESH, TIME_LIMIT_TO_REFRESH);
            LogUtils.d(TAG, "scheduleRefreshTask: schedule");
        } catch (Exception e) {
            LogUtils.d(TAG, "scheduleRefreshTask: schedule error -> %s", e.getMessage());
        }
    }

    private void cancelRefreshTask() {
        if (mRefreshTask != null) {
            // A cancelled TimerTask cannot be scheduled again, so the field is cleared and
            // scheduleRefreshTask builds a new task.
            mRefreshTask.cancel();
            LogUtils.d(TAG, "cancelRefreshTask: cancel");
        }
        mRefreshTask = null;
    }

    private List<OvoAdapter.OvoItemEntity> getData() {
        // The refresh widget owns this list; the click handlers, stats and adapter all read it.
        return mRefreshRecyclerView.getData();
    }

    private boolean isDataEmpty() {
        return CollectionHelper.isNullOrEmpty(getData());
    }

    private void requestStartUpWindow() {
        if (mStartUpWindowShowed) return;

        // A silent request, so failures show nothing to the user.
        NetworkRequestBuilder.url("https://live.app.example/v1/onematch/popup_window")
                .tag("start_up_window")
                .isSilent(true)
                .onSuccess((NetworkRequestBuilder.OnSuccess) data -> {
                    JSONObject object = data.optJSONObject("popupwindow");
                    if (object != null) {
                        String url = object.optString("popup_url");
                        if (!TextUtils.isEmpty(url)) {

                            // The user may have left the tab before the response arrives, and then
                            // no popup is shown.
                            if (!isVisibleToUser()) return;

                            LiveStartUpDialog dialog = new OvoStartUpDialog(getActivity(), url);
                            // Closing the popup reloads the list.
                            dialog.setOnDismissListener(dialog1 -> forceRefresh());
                            dialog.show();
                            VdsAgent.showDialog(dialog);
                            // Marks the one-to-one guide as shown for this context.
                            GuideManager.setOvoGuided(requireContext());
                        }
                    }
                }).request();
        // Set right after sending, not on success, so a failed or empty response is not retried in
        // this instance.
        mStartUpWindowShowed = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the task and then the Timer thread, so no posted refresh can run after
        // destruction.
        cancelRefreshTask();
        mRefreshTimer.cancel();
    }

    //打点相关 ------start----------
    protected void observeRecyclerViewScroll() {
        // Drives the exposure stats from scrolling. onScrolled also fires after a layout changes
        // the visible range, which gives the first report.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Reports once scrolling settles, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    statLiveVisible();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The first callback reports the initial screen, then clears the flag so later
                // reports wait for idle.
                if (mRecyclerViewFirstVisible) {
                    statLiveVisible();
                    mRecyclerViewFirstVisible = false;
                }
            }
        });
    }

    @Override
    public void reVisibleIfNeed() {
        // Coming back to the list re-reports exposure; items also rebind when accost results are
        // cached, so accosts made on other screens show.
        super.reVisibleIfNeed();

        stateListVisibleWhenReVisible();

        // 有搭讪缓存时刷新列表状态
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter != null && !OvoAccostCache.INSTANCE.isEmpty()) {
            adapter.notifyDataSetChanged();
        }
    }

    private void stateListVisibleWhenReVisible() {
        // Skipped before the first report. Clearing the range lets every visible live room be
        // reported again, and the call runs 400 ms later on the RecyclerView's queue.
        if (!mRecyclerViewFirstVisible) {
            resetLiveVisiblePosition();
            mRecyclerView.postDelayed(this::statLiveVisible, 400L);
        }
    }

    protected void statLiveVisible() {
        // Reports each live room that has newly come into view. Positions inside the last reported
        // range are skipped, so [0, 5] followed by [3, 8] checks only 6, 7 and 8.
        GridLayoutManager layoutManager = mRefreshRecyclerView.getGridLayoutManager();
        if (layoutManager == null) {
            StatServiceHelper.d(TAG, "statLiveVisible: layoutManager is null, return");
            return;
        }

        int first = layoutManager.findFirstVisibleItemPosition();
        int last = layoutManager.findLastVisibleItemPosition();
        // Nothing is laid out yet, so the stored range is left as it is.
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            StatServiceHelper.d(TAG, "statLiveVisible: first(%d) or last(%d) is RecyclerView.NO_POSITION, return", first, last);
            return;
        }

        for (int i = first; i <= last; i++) {
            if (i >= mFirstLiveVisiblePosition && i <= mLastLiveVisiblePosition) {
                StatServiceHelper.d(TAG, "statLiveVisible: i(%d) in [%d, %d], ignore", i, mFirstLiveVisiblePosition, mLastLiveVisiblePosition);
                continue;
            }

            try {
                View view = layoutManager.findViewByPosition(i);
                // Views that are hidden, detached or fully clipped are skipped. If the check
                // itself throws, the item is still reported.
                if (view == null || view.getVisibility() != View.VISIBLE || !view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
                    StatServiceHelper.d(TAG, "statLiveVisible: view is not visible, continue");
                    continue;
                }

            } catch (Exception ignore) {
            }

            // Layout positions include the header. With one banner, layout 3 is data index 2,
            // reported as rank 3.
            int position = i - getAdapter().getHeaderLayoutCount();
            if (position >= 0 && position < getData().size()) {
                OvoAdapter.OvoItemEntity entity = getData().get(position);
                if (entity.isLive()) {
                    CommonVideo video = entity.getLive();
                    if (video == null) continue;
                    LiveStat.statLiveVisible(STAT_ORIGIN, video, position + 1);
                }
            } else {
                StatServiceHelper.d(TAG, "statLiveVisible: header view or out of range, continue");
            }
        }

        // Saved even when no live item was found, so the same rows are not checked again until
        // they leave and come back or the range is reset.
        mFirstLiveVisiblePosition = first;
        mLastLiveVisiblePosition = last;
    }

    protected void resetLiveVisiblePosition() {
        // -1 on both ends matches no real position, so the next statLiveVisible treats every
        // visible row as new.
        mFirstLiveVisiblePosition = RecyclerView.NO_POSITION;
        mLastLiveVisiblePosition = RecyclerView.NO_POSITION;
    }

    //打点相关 ------end----------

    private int getStatPosition(int position) {
        //视频流从1开始
        return position + 1;
    }

    @Override
    public String getTabIndex() {
        // Passed to the live room route as this list's tab identifier.
        return "ovolist";
    }

    /**
     * The shared start-up popup with its own layout, full height, and no closing by a tap outside
     * it.
     */
    private static class OvoStartUpDialog extends LiveStartUpDialog {

        public OvoStartUpDialog(Activity context, String url) {
            super(context, url);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.ovo_start_up_dialog;
        }

        @Override
        protected boolean cancelOutside() {
            return false;
        }

        @Override
        protected float getHeightFactor() {
            return 1.0f;
        }
    }
}
