/*
 * Shows a full-screen, vertically paged feed of profile videos, one item per screen, that
 * auto-play as they come into view. A calling screen hands off its items through the static
 * cacheOvoList before launching, and onPreInitView moves them into an instance list that
 * initAdapter appends to the adapter's data. The paging refresh view then loads more items from
 * the list endpoint, and onRequestSuccess merges them in. A scroll listener tracks the current
 * page, and each item offers follow, message, video call and accost actions.
 */
package qsbk.app.live.ui.ovo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.adapter.base.BaseQuickAdapter;
import qsbk.app.core.adapter.base.BaseViewHolder;
import qsbk.app.core.arouter.ARouterConstants;
import qsbk.app.core.arouter.UserFollowService;
import qsbk.app.core.ext.CommonExt;
import qsbk.app.core.ext.ViewExt;
import qsbk.app.core.map.Location;
import qsbk.app.core.map.NearbyEngine;
import qsbk.app.core.model.Ovo;
import qsbk.app.core.model.User;
import qsbk.app.core.model.UserExtra;
import qsbk.app.core.model.UserExtraItem;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.CollectionHelper;
import qsbk.app.core.utils.FormatHelper;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.PageRefreshRecyclerView;
import qsbk.app.core.widget.RefreshLogicBuilder;
import qsbk.app.live.R;
import qsbk.app.live.adapter.OvoAdapter;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.stat.OvoStat;
import qsbk.app.live.utils.AbTestConfig;
import qsbk.app.live.utils.AccostAnimUtils;
import qsbk.app.live.widget.player.FeedAutoPlayVideoHelper;
import qsbk.app.live.widget.player.FeedAutoPlayVideoView;

@Route(path = ARouterConstants.Path.Ovo.SHOW_VIDEO_LIST)
public class OvoShowVideoListActivity extends BaseActivity {

    private static final String TAG = "OvoShowVideoListActivity";
    private static final int REQ_CODE_PAY = 934;
    private static final int REQ_CODE_PERMISSION = 12032;

    /**
     * Static hand-off filled by cacheOvoList and emptied in onPreInitView, so it only lives
     * between the caller's launch and this screen's setup.
     */
    private static List<Ovo> sOvoList;
    /**
     * Position of the selected item inside sOvoList, read once by initData and reset to 0 there.
     */
    private static int sOvoListIndex;

    /**
     * Items taken over from the calling screen, appended after whatever list the adapter factory
     * receives.
     */
    private final List<Ovo> mOvoListOfPre = new ArrayList<>();
    private PageRefreshRecyclerView<Ovo> mPageRefreshView;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Stays false until the first list request succeeds; the end-of-list toast also fires while it
     * is false.
     */
    private boolean mDataReqSucceed = false;
    private FeedAutoPlayVideoHelper mAutoPlayVideoHelper;
    private Ovo mOvoOfStart;
    private int mPage;
    private int mCurrentIndex;

    /**
     * Keeps only entries that are items with a non-empty video URL, and remaps the selected index
     * into the filtered list. For example, entries [non-item, A, B with no URL, C] with selected
     * index 3 give [A, C] and index 1. If the selected entry is filtered out, the raw index is
     * kept unchanged.
     */
    public static void cacheOvoList(List<OvoAdapter.OvoItemEntity> ovoItemEntities, int selectedIndexOfPre) {
        ArrayList<Ovo> ovoList = new ArrayList<>();
        int sIndex = selectedIndexOfPre;
        for (int i = 0; i < ovoItemEntities.size(); i++) {
            OvoAdapter.OvoItemEntity entity = ovoItemEntities.get(i);
            if (!entity.isOvo()) {
                continue;
            }
            Ovo ovo = entity.getOvo();
            if (TextUtils.isEmpty(ovo.showVideoUrl)) {
                continue;
            }
            if (i == selectedIndexOfPre) {
                sIndex = ovoList.size();
            }
            ovoList.add(ovo);
        }
        sOvoListIndex = sIndex;
        sOvoList = ovoList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置背景为透明
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ovo_show_video_list;
    }

    @Override
    protected boolean isStatusBarTransparent() {
        return true;
    }

    @Override
    protected boolean isNeedImmersiveNavigationBar() {
        return true;
    }

    private void onPreInitView() {
        Intent intent = getIntent();
        // An empty or missing hand-off list means nothing can be shown, so the screen closes
        // itself.
        if (intent == null || CollectionHelper.isNullOrEmpty(sOvoList)) {
            ToastUtil.Short("列表为空");
            finish();
            return;
        }
        // The "page" extra (default 0) seeds the paging component so later loads continue from the
        // caller's page.
        mPage = intent.getIntExtra("page", 0);
        mOvoListOfPre.addAll(sOvoList);
        // Clearing the shared static list releases the caller's items once they have been copied
        // into this instance.
        sOvoList.clear();
    }

    @Override
    protected void initView() {
        // Must run before buildRefreshLogic so mOvoListOfPre is already filled when the adapter
        // factory is used.
        onPreInitView();
        mPageRefreshView = findViewById(R.id.ovo_show_video_list_aty_rrv);
        mRecyclerView = mPageRefreshView.getRecyclerView();
        mPageRefreshView.setRefreshTag(TAG);
        mPageRefreshView.updatePage(mPage);
        initRecyclerView();
        mPageRefreshView.buildRefreshLogic(new RefreshLogicBuilder<Ovo>()
                .adapter(this::initAdapter)
                .requestUrl("https://api.live.example/v1/onematch/list_v2")
                .params(this::buildOvoListReqParams)
                .onSuccess(this::onRequestSuccess)
                .tag("1v1")
                .build());
    }

    /**
     * Items without a video URL are dropped. An item already present, matched through
     * CollectionHelper.indexOf, replaces the stored copy in place rather than being added twice.
     * Only unseen items are returned for appending. The auto-play helper is resumed so the
     * refreshed page starts playing.
     */
    protected List<Ovo> onRequestSuccess(BaseResponse response) {
        mDataReqSucceed = true;
        List<Ovo> newData = new ArrayList<>();
        List<Ovo> ovoListFromServer = BaseResponseExKt.getListResponse(response, "objects", new TypeToken<List<Ovo>>() {
        });
        if (CollectionHelper.isNotNullAndEmpty(ovoListFromServer)) {
            for (Ovo ovo : ovoListFromServer) {
                // Flattening runs before the URL check and the duplicate lookup, so both see the
                // anchor data already filled in.
                ovo.flatMapAnchorInfo();
                if (TextUtils.isEmpty(ovo.showVideoUrl)) {
                    continue;
                }
                int indexOf = CollectionHelper.indexOf(getData(), ovo);
                if (indexOf != -1) {
                    getData().set(indexOf, ovo);
                    continue;
                }
                newData.add(ovo);
            }
        }
        if (mAutoPlayVideoHelper != null) {
            mAutoPlayVideoHelper.onResume();
        }
        return newData;
    }

    /**
     * Request parameters are the user's origin, the user id and the last saved city, sent as an
     * empty string when no location is saved.
     */
    private Map<String, String> buildOvoListReqParams() {
        Map<String, String> pars = new HashMap<>();
        pars.put("source", UserInfoProviderHelper.getUserOriginStr());
        pars.put("source_id", UserInfoProviderHelper.getUserIdStr());
        Location location = NearbyEngine.getLastSavedLocation(false);
        pars.put("location", location != null ? location.city : "");
        return pars;
    }

    private void initRecyclerView() {
        // A one-column grid with a PagerSnapHelper makes each item fill the screen and snap page
        // by page.
        mGridLayoutManager = new GridLayoutManager(this, 1);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        AppUtils.weakenRecyclerViewAnimations(mRecyclerView);
        mAutoPlayVideoHelper = new FeedAutoPlayVideoHelper(R.id.ovo_svl_item_vv);
        mAutoPlayVideoHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the scroll state seen before the current callback, so a plain drag that ends
            // at the bottom can be told apart from a fling.
            private int mPreStat;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mGridLayoutManager != null) {
                    // 判断是滚动到底部
                    if (!mRecyclerView.canScrollVertically(1) && ((!mPageRefreshView.getHasMore() || !mDataReqSucceed) && mPreStat == RecyclerView.SCROLL_STATE_DRAGGING)) {
                        ToastUtil.Short("已经全部加载完毕");
                    } else {
                        // After snapping, the first attached child is taken as the page now on
                        // screen. Its adapter position becomes mCurrentIndex and is reported as a
                        // visit.
                        View topView = mRecyclerView.getChildAt(0);
                        if (topView != null) {
                            RecyclerView.ViewHolder childViewHolder = mRecyclerView.getChildViewHolder(topView);
                            int position = childViewHolder.getAdapterPosition();
                            Ovo ovo = getItem(position);
                            if (ovo != null) {
                                mCurrentIndex = position;
                                LiveStat.statOvoShowListVisit(false, ovo);
                                if (ovo.author != null) {
                                    updateOvoInfo(position, ovo);
                                }
                            }
                        }
                    }
                }
                // Updated on every state change, including non-idle ones, so the next idle
                // callback can see how scrolling began.
                mPreStat = newState;
            }
        });
    }

    /**
     * The status check is asynchronous, so when it returns the item at the position is compared
     * with the original. The entry config is applied only if the same item is still there. The
     * whole list is then rebound so the action buttons reflect the new config.
     */
    private void updateOvoInfo(int position, Ovo ovo) {
        OvoHelper.checkOvoAnchorStatus(ovo.author, entryConfig -> {
            Ovo ovoUpdate = getItem(position);
            if (ovo.equals(ovoUpdate)) {
                ovoUpdate.updateEntryConfig(entryConfig);
                RecyclerView.Adapter adapter = mPageRefreshView.getAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Appends the items handed over by the caller to the list the refresh view supplies. It routes
     * child-view clicks, which the adapter registers in convert, to the matching action for the
     * item at the clicked position.
     */
    private RecyclerView.Adapter<BaseViewHolder> initAdapter(List<Ovo> ovoList) {
        if (CollectionHelper.isNotNullAndEmpty(mOvoListOfPre)) {
            ovoList.addAll(mOvoListOfPre);
        }
        OvoShowAdapter adapter = new OvoShowAdapter(ovoList);
        adapter.setOnItemChildClickListener((adp, view, position) -> {
            Ovo ovo = getItem(position);
            if (ovo == null) {
                LogUtils.d(TAG, "initAdapter:::OnItemChildClickListener: ovo is null, return");
                return;
            }
            int id = view.getId();
            if (id == R.id.ovo_svl_item_iv_close) {
                onBackPressed();
            } else if (id == R.id.ovo_svl_item_iv_anchor_follow) {
                follow(ovo, view);
            } else if (id == R.id.ovo_svl_item_tv_anchor_data ||
                    id == R.id.ovo_svl_item_sdv_anchor_avatar ||
                    id == R.id.ovo_svl_item_fl_anchor_info) {
                navToUserPage(ovo);
            } else if (id == R.id.ovo_svl_item_ll_im) {
                navToImPage(ovo);
            } else if (id == R.id.ovo_svl_item_ll_video) {
                startOvo(ovo);
            } else if (id == R.id.ovo_svl_item_ll_accost) {
                accost(adapter, ovo, position);
            }
        });
        return adapter;
    }

    @Override
    protected void initData() {
        // The list has just been built from the handed-over items, so the cached index points at
        // the item the user picked. It is then reset so a later launch without a fresh cache
        // starts at 0.
        mRecyclerView.scrollToPosition(sOvoListIndex);
        mCurrentIndex = sOvoListIndex;
        Ovo ovo = getItem(sOvoListIndex);
        if (ovo != null && ovo.author != null) {
            updateOvoInfo(sOvoListIndex, ovo);
        }
        sOvoListIndex = 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mAutoPlayVideoHelper != null) {
            mAutoPlayVideoHelper.onResume();
        }
        // A visit is reported each time the screen returns to the foreground, for the item on the
        // current page.
        LiveStat.statOvoShowListVisit(false, getItem(mCurrentIndex));
        RecyclerView.Adapter<?> adapter = mPageRefreshView.getAdapter();
        // Rows read the free-card and accost caches while binding, so a full rebind is done
        // whenever either cache holds state that may have changed while away.
        if (adapter != null && (FreeCardCache.INSTANCE.isCached() || !OvoAccostCache.INSTANCE.isEmpty())) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns the item at the position from the refresh view's data, or works on null data when
     * the refresh view is not set up yet.
     */
    private Ovo getItem(int position) {
        return CollectionHelper.get(getData(), position);
    }

    private List<Ovo> getData() {
        if (mPageRefreshView != null) {
            return mPageRefreshView.getData();
        }
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAutoPlayVideoHelper != null) {
            mAutoPlayVideoHelper.onPause();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isFinishing() && mAutoPlayVideoHelper != null) {
            mAutoPlayVideoHelper.onResume();
        }
    }

    /**
     * The follow service is looked up through the router; nothing happens if no implementation is
     * registered. The clicked view is held weakly so the asynchronous callback does not keep it
     * alive. On success it hides the follow button and reports the visibility change to the
     * tracking agent as well.
     */
    private void follow(Ovo ovo, View callingView) {
        UserFollowService userFollowService = ARouter.getInstance().navigation(UserFollowService.class);
        if (userFollowService != null) {
            WeakReference<View> viewWeakReference = new WeakReference<>(callingView);
            userFollowService.followOrCancel(ovo.author, null, s -> {
                if (viewWeakReference.get() != null) {
                    View view = viewWeakReference.get();
                    view.setVisibility(View.GONE);
                    VdsAgent.onSetViewVisibility(view, View.GONE);
                }
            }, null, null);
        }
    }

    /**
     * The request gets the one-based position (index + 1) and the pay request code, for the flow
     * that may need payment. On success the item is marked as accosted before the animation plays.
     * On failure the animation plays only in dev mode. A progress dialog is shown for the duration
     * of the request.
     */
    private void accost(BaseQuickAdapter<Ovo, BaseViewHolder> adapter, Ovo ovo, int index) {
        OvoAccostHelper.INSTANCE.generateAccostRequest(
                this,
                index + 1,
                ovo,
                "交友视频",
                data -> {
                    ovo.setAccostedOfEntry();
                    if (mPageRefreshView.getAdapter() != null) {
                        loadAccostAnim(adapter, index);
                    }
                },
                (errCode, errMsg) -> {
                    if (CommonExt.isDevMode()) {
                        loadAccostAnim(adapter, index);
                    }
                }, getActivity(), REQ_CODE_PAY
        ).onPreExecute(() -> showSavingDialog(R.string.request_committing))
                .onFinished(this::hideSavingDialog)
                .request();
    }

    /**
     * Animates the row's action area using the views bound at that position. When the animation
     * finishes, only that row is rebound so it picks up the accosted state. The callback returns
     * null because it is expected to return nothing.
     */
    private void loadAccostAnim(BaseQuickAdapter<Ovo, BaseViewHolder> adapter, int position) {
        AccostAnimUtils.playAccostAnimOfOvoShowVideoList(
                this,
                (LinearLayout) adapter.getViewByPosition(position, R.id.ovo_svl_item_ll_actions),
                adapter.getViewByPosition(position, R.id.ovo_svl_item_container_video),
                adapter.getViewByPosition(position, R.id.ovo_svl_item_im_container),
                adapter.getViewByPosition(position, R.id.ovo_svl_item_accost_container),
                adapter.getViewByPosition(position, R.id.ovo_svl_item_vv),
                () -> {
                    RecyclerView.Adapter adapter1 = mPageRefreshView.getAdapter();
                    if (adapter1 != null) {
                        adapter1.notifyItemChanged(position);
                    }
                    return null;
                });
    }

    private void navToUserPage(Ovo ovo) {
        AppUtils.getInstance().getUserInfoProvider().toUserPage(getActivity(), ovo.author);

        OvoStat.statClickShowVideoUserDetail();
    }

    private void navToImPage(Ovo ovo) {
        ARouter.getInstance()
                .build("/im/session")
                .withString("sessionId", ovo.author.getPlatformIdStr())
                .withString("from", "交友视频")
                .navigation();
    }

    private void startOvo(Ovo ovo) {
        navToOvoPage(ovo);
    }

    private void navToOvoPage(Ovo ovo) {
        // Opens the detail page with the item serialized under "data", type 1, and a roll-up
        // transition.
        ARouter.getInstance().build("/ovo/detail")
                .withSerializable("data", ovo)
                .withInt("type", 1)
                .withString("from", "交友视频")
                .withTransition(R.anim.roll_up, R.anim.still_when_down)
                .navigation(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the permission request comes back with RESULT_OK, the call is started for the item
        // held in mOvoOfStart.
        if (requestCode == REQ_CODE_PERMISSION) {
            if (resultCode == RESULT_OK) {
                startOvo(mOvoOfStart);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The player helper is released before the base class tears the screen down.
        if (mAutoPlayVideoHelper != null) {
            mAutoPlayVideoHelper.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Binds one full-screen page per item: the anchor header, intro, action buttons with their
     * free labels, the auto-playing video and hobby labels.
     */
    public static class OvoShowAdapter extends BaseQuickAdapter<Ovo, BaseViewHolder> {

        public OvoShowAdapter(@Nullable List<Ovo> data) {
            super(R.layout.item_list_ovo_show_video, data);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(parent, viewType);
            // With a transparent status bar, the anchor header gets a top margin so it is not
            // drawn under the status bar.
            AppUtils.addSupportForTransparentStatusBarMargin(baseViewHolder.getView(R.id.ovo_svl_item_ll_anchor));
            return baseViewHolder;
        }

        @Override
        protected void convert(BaseViewHolder helper, Ovo item) {
            // Rows without an item or author are left unbound, since every field below reads from
            // the author.
            if (item == null || item.author == null) {
                LogUtils.d("ExAdapter", "OvoShowAdapter:::convert: ovo or ovo.author is null, return");
                return;
            }
            User user = item.author;
            String uidFormated = FormatHelper.format("ID %s", user.nickId);
            // A state set on the item takes priority over the author's own state.
            String anchorState = !TextUtils.isEmpty(item.state) ? item.state : user.state;
            String intro = user.getIntroOrDefault();
            //绑定当前item中对应view的数据
            boolean videoFree = FreeCardCache.INSTANCE.isVideoFree(item);
            boolean messageFree = FreeCardCache.INSTANCE.isMessageFree(item);
            boolean accostVisibleOfEntry = OvoAccostCache.INSTANCE.isAccostVisibleOfEntry(item);
            // The accost free label is only shown when the accost button itself is visible.
            boolean accostFree = accostVisibleOfEntry && FreeCardCache.INSTANCE.isAccostFree(item);
            // setGone(id, flag) shows the view when the flag is true. So the follow button appears
            // only for authors not yet followed, and each free label appears only when its cache
            // says the action is free.
            helper.setImageURI(R.id.ovo_svl_item_sdv_anchor_avatar, user.headUrl)
                    .setText(R.id.ovo_svl_item_tv_anchor_name, user.getName())
                    .setText(R.id.ovo_svl_item_tv_anchor_id, uidFormated)
                    .setGone(R.id.ovo_svl_item_iv_anchor_follow, !user.isFollow())
                    .setText(R.id.ovo_svl_item_tv_intro_title, anchorState)
                    .setText(R.id.ovo_svl_item_tv_intro_content, intro)
                    .setText(R.id.ovo_svl_item_btn_video, AbTestConfig.getOvoCallBtnTextConfig())
                    .setGone(R.id.ovo_svl_item_container_video, item.isVideoVisible())
                    .setGone(R.id.ovo_svl_item_iv_video_free_label, videoFree)
                    .setGone(R.id.ovo_svl_item_im_container, item.isMessageVisible())
                    .setGone(R.id.ovo_svl_item_iv_im_free_label, messageFree)
                    .setText(R.id.ovo_svl_item_btn_accost, AbTestConfig.getOvoAccostText())
                    .setGone(R.id.ovo_svl_item_accost_container, accostVisibleOfEntry)
                    .setGone(R.id.ovo_svl_item_iv_accost_free_label, accostFree)
                    .addOnClickListener(R.id.ovo_svl_item_iv_close)
                    .addOnClickListener(R.id.ovo_svl_item_iv_anchor_follow)
                    .addOnClickListener(R.id.ovo_svl_item_tv_anchor_data)
                    .addOnClickListener(R.id.ovo_svl_item_sdv_anchor_avatar)
                    .addOnClickListener(R.id.ovo_svl_item_fl_anchor_info)
                    .addOnClickListener(R.id.ovo_svl_item_ll_im)
                    .addOnClickListener(R.id.ovo_svl_item_ll_video)
                    .addOnClickListener(R.id.ovo_svl_item_ll_accost);
            // Each bind resets the video view to this item's cover and URL. It auto-plays with
            // sound and no play icon.
            setUpVideoInfo(helper.getView(R.id.ovo_svl_item_vv), item);
            OvoUserHobbyLabelBreakLayout breakLayout =
                    helper.getView(R.id.ovo_svl_item_layout_label);
            setupLabels(breakLayout, item);
        }

        private void setUpVideoInfo(FeedAutoPlayVideoView videoView, Ovo item) {
            videoView.loadCover(item.showVideoPreviewUrl);
            videoView.setVideoPath(item.showVideoUrl);
            videoView.setHidePlayIcon(true);
            videoView.setAutoPlay(true);
            videoView.setMute(false);
        }

        /**
         * Only items from extras of category 2 that have at least one value become labels. The
         * label layout's visibility follows whether any label was kept.
         */
        private void setupLabels(OvoUserHobbyLabelBreakLayout breakLayout, Ovo item) {
            List<UserExtraItem> labels = new ArrayList<>();
            if (CollectionHelper.isNotNullAndEmpty(item.authorExtras)) {
                for (UserExtra userExtra : item.authorExtras) {
                    if (userExtra.items != null && !userExtra.items.isEmpty()) {
                        for (UserExtraItem userExtraItem : userExtra.items) {
                            if (userExtraItem.values == null || userExtraItem.values.isEmpty()) {
                                continue;
                            }
                            if (userExtra.category != 2) {
                                continue;
                            }
                            labels.add(userExtraItem);
                        }
                    }
                }
            }
            ViewExt.extInvisible(breakLayout, CollectionHelper.isNotNullAndEmpty(labels));
            breakLayout.setColorLabels(labels);
        }
    }

}
