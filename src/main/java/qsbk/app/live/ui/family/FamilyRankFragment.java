/*
 * Shows a paged weekly family ranking with pull-to-refresh at both ends, plus a pinned row for the
 * user's own family that appears only after the list has scrolled far enough. initData wires the
 * RecyclerView, the scroll listener and the refresh listener, then starts the first page and the
 * own-family request. load fetches ten rows per page into the shared mData list, using mIndex as
 * the page number and mLoadSeq to drop responses from superseded requests. requestMyFamily fills
 * mMyFamilyData and the pinned row through initMyRank, and setHeadAlpha shows or hides that row
 * from the accumulated scroll distance mTotalDy.
 */
package qsbk.app.live.ui.family;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.Constants;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.web.ui.WebActivity;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;
import qsbk.app.live.R;
import qsbk.app.live.model.FamilyRankData;
import qsbk.app.live.widget.family.FamilyLevelView;

public class FamilyRankFragment extends BaseFragment implements View.OnClickListener {

    public static final String FAMILY_HELP_URL = "https://static.demo-host.example/html/family.html";
    private ImageView mCreateIv;
    private ImageView mAboutIv;
    private SwipeRefreshLayoutBoth mSwipeRefreshLayout;
    private FamilyRankAdapter mAdapter;
    protected List<FamilyRankData> mData = new ArrayList<>();
    protected RecyclerView mRecyclerView;
    protected LinearLayoutManager mLinearLayoutManager;

    /**
     * Page number for the next request. A value of 1 marks a fresh first page, which makes a
     * successful response clear mData before appending. It is incremented after every successful
     * response.
     */
    private int mIndex = 0;
    /**
     * True from the moment load() starts until the latest request finishes. While it is set, the
     * scroll listener and the bottom pull skip loading.
     */
    private boolean mLoading = false;
    /**
     * Each load() captures an incremented value of this counter. Its callbacks return early when a
     * newer load has started since, so a stale page cannot overwrite or duplicate newer data.
     */
    private int mLoadSeq = 0;
    /**
     * Set to false when a page comes back empty or a request fails. This stops scroll-triggered
     * loading until a later successful load returns items.
     */
    private boolean mHasMore = true;
    EmptyPlaceholderView mEmpty;
    public static final int REQUEST_CODE_LOGIN = 1001;

    /**
     * Running sum of every vertical scroll delta. Scrolling up subtracts from it, so it roughly
     * tracks the current offset from the top.
     */
    public int mTotalDy = 0;
    /**
     * Filled by requestMyFamily. showMyFamily will not reveal the pinned row while this is null.
     */
    private FamilyRankData mMyFamilyData;
    private FrameLayout mMyRankFl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_family_rank;
    }

    @Override
    protected void initView() {
        mCreateIv = findViewById(R.id.iv_create);
        mAboutIv = findViewById(R.id.iv_about);
        mSwipeRefreshLayout = findViewById(R.id.refresher);
        mRecyclerView = findViewById(R.id.recyclerview);
        mEmpty = findViewById(R.id.empty);
        mMyRankFl = findViewById(R.id.live_gift_rank_me);
        mCreateIv.setOnClickListener(this);
        mAboutIv.setOnClickListener(this);
        mEmpty = findViewById(R.id.empty);
        // With APP_FLAG 1 the pinned row sits flush with the bottom. initData also hides the two
        // buttons and removes the refresher padding for the same flag.
        if (Constants.APP_FLAG == 1) {
            FrameLayout.LayoutParams myRankLayoutParams = (FrameLayout.LayoutParams) mMyRankFl.getLayoutParams();
            myRankLayoutParams.bottomMargin = 0;
            mMyRankFl.setLayoutParams(myRankLayoutParams);
        }
    }

    @Override
    protected void initData() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new FamilyRankAdapter(getActivity(), mData);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        // onScrolled also fires for programmatic scrolls such as smoothScrollToPosition. Only
        // downward movement triggers loadMore, which itself checks how close the end is.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!mLoading && mHasMore && dy > 0) {
                    loadMore();
                }
                mTotalDy += dy;
                setHeadAlpha();
            }
        });
        // A top pull resets to page 1 and refreshes both the list and the own-family row. A bottom
        // pull asks for the next page unless a load is already running.
        mSwipeRefreshLayout.setOnRefreshListener(direction -> {
            if (direction == SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection.TOP) {
                mIndex = 1;
                load();
                requestMyFamily();//刷新我的家族排行
            } else if (direction == SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection.BOTTOM) {
                if (!mLoading) {
                    loadMore();
                }
            }
        });
        if (Constants.APP_FLAG == 1) {
            mAboutIv.setVisibility(View.GONE);
            mCreateIv.setVisibility(View.GONE);
            mSwipeRefreshLayout.setPadding(0, 0, 0, 0);
        }
        forceRefresh();
        requestMyFamily();
    }

    /**
     * 我的家族是否显示
     */
    protected void setHeadAlpha() {
        if (mTotalDy > 0) {
            // Shows the row once about 174dp has been scrolled (110dp plus 64dp) and hides it at
            // 110dp or less. In between, visibility is left unchanged. For example, mTotalDy equal
            // to dp2Px(142) gives des of about 0.5, so the row keeps its current state.
            float des = (float) (mTotalDy - WindowUtils.dp2Px(110)) / (float) (WindowUtils.dp2Px(64));
            if (des >= 1.0f) {
                showMyFamily();
            } else if (des <= 0.0f) {
                hideMyFamily();
            }
        } else {
            hideMyFamily();
        }
    }

    public void forceRefresh() {
        // Returns silently if the views are not bound yet, since this method is public and may be
        // called before initView.
        if (mSwipeRefreshLayout == null || mEmpty == null || mRecyclerView == null) {
            return;
        }
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        mRecyclerView.smoothScrollToPosition(0);
        mEmpty.hide();
        // Posting defers setRefreshing and the load until the view is attached. mIndex is set to 1
        // so that the response replaces the current list.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            mIndex = 1;
            load();
        });
    }

    private void load() {
        mLoading = true;
        final int seq = ++mLoadSeq;
        NetworkRequestBuilder.url("https://live.demo-host.example/family/week/rank")
                .method(0)
                .lifecycle(this)
                .params("page", "" + mIndex)
                .params("count", "10")
                .onSuccess((qsbk.app.core.net.NetworkRequestBuilder.OnSuccessCallback<qsbk.app.core.net.response.BaseResponse>) response -> {
                    if (seq != mLoadSeq) {
                        return;
                    }
                    // Page 1 replaces the list; later pages append to it.
                    if (mIndex == 1) {
                        mData.clear();
                    }
                    List<FamilyRankData> list = BaseResponseExKt.getListResponse(response, "f", new TypeToken<List<FamilyRankData>>() {
                    });
                    // Each row's crestUrl is rebuilt by looking up the template stored under its
                    // avatarTemplate key in the response's "t" object and replacing "$" with the
                    // raw value. For example, template "a/$/b" with crestUrl "x" gives "a/x/b".
                    for (FamilyRankData familyRankData : list) {
                        JSONObject jsonObject = response.parent.optJSONObject("t");
                        familyRankData.crestUrl = jsonObject.optString(familyRankData.avatarTemplate).replace("$", familyRankData.crestUrl);
                    }
                    // An empty page marks the end of the ranking.
                    mHasMore = list != null && list.size() > 0;
                    if (mHasMore) {
                        // Drops rows already present in mData, as judged by FamilyRankData.equals,
                        // so overlapping pages do not show the same family twice.
                        Iterator<FamilyRankData> iter = list.iterator();
                        while (iter.hasNext()) {
                            FamilyRankData item = iter.next();
                            if (mData.contains(item)) {
                                iter.remove();
                            }
                        }
                        mData.addAll(list);
                    } else {
                        // The toast is shown only when a bottom pull found nothing more to load.
                        if (mSwipeRefreshLayout.isRefreshing() && mSwipeRefreshLayout.getDirection() == SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection.BOTTOM) {
                            ToastUtil.Short(getString(R.string.no_more_content));
                        }
                    }
                    // The page number advances even when the page was empty.
                    mIndex++;
                    mAdapter.notifyDataSetChanged();
                    // With no rows at all, a placeholder replaces the list.
                    if (mData == null || mData.isEmpty()) {
                        mEmpty.setEmptyContent(false, qsbk.app.core.R.drawable.empty_about_content, AppUtils.getString(qsbk.app.core.R.string.empty), 0, qsbk.app.core.R.string.click_to_refresh, null);
                        mEmpty.show();
                    } else {
                        mEmpty.hide();
                    }
                }).onFailed((code, msg) -> {
                    if (seq != mLoadSeq) {
                        return;
                    }
                    // On failure with nothing loaded, an error view with a retry action replaces
                    // the list. If rows are already shown, they stay visible. Either way,
                    // auto-loading stops until a later success.
                    if (mData.isEmpty()) {
                        mEmpty.showError(getActivity(), code, new EmptyPlaceholderView.OnEmptyClickListener() {
                            @Override
                            public void onEmptyClick(View view) {
                                mEmpty.hide();
                                forceRefresh();
                            }
                        });
                        mSwipeRefreshLayout.setVisibility(View.GONE);
                    } else {
                        mEmpty.hide();
                        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
                    }
                    mHasMore = false;
                }).onFinished(() -> {
                    // Runs after success and failure alike, so mLoading is released by the latest
                    // request.
                    if (seq != mLoadSeq) {
                        return;
                    }
                    mLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                }).request();
    }

    /**
     * Loads when the last visible position is within four rows of the end. For example, 6 visible
     * rows starting at position 5 out of 14 gives 11 >= 10, so a load starts. Callers check
     * mLoading; this method does not.
     */
    private void loadMore() {
        int visibleItemCount = mLinearLayoutManager.getChildCount();

        int totalItemCount = mLinearLayoutManager.getItemCount();
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        if ((visibleItemCount + firstVisibleItem) >= totalItemCount - 4) {
            // mIndex is still 1 when no page has succeeded since the last reset. Bumping it
            // requests page 2 and stops the success handler from clearing mData.
            if (mIndex == 1) {
                mIndex++;
            }
            load();
        } else {
            // Not near the end, so any spinner left by a bottom pull is stopped.
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }


    @Override
    public void onClick(View v) {
        // The create button opens FamilyBlankActivity, and the about button opens the help page in
        // WebActivity.
        if (v.getId() == R.id.iv_create) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.startActivity(new Intent(activity, FamilyBlankActivity.class));
            }
        } else if (v.getId() == R.id.iv_about) {
            WebActivity.launch(getActivity(), FAMILY_HELP_URL, getString(R.string.family_help));
        }
    }


    /**
     * Fills the pinned row from data. A rank from 1 to 100 shows the number. A rank above 100
     * shows "999+". A rank of zero or below also shows "999+", shifts the rank area 70dp from the
     * left and widens it to at least 50dp.
     */
    private void initMyRank(FamilyRankData data) {
        //处理左侧排名
        if (mMyRankFl == null) {
            return;
        }
        boolean hasRank = false;
        View divider = mMyRankFl.findViewById(R.id.divider);
        divider.setVisibility(View.VISIBLE);

        //名字
        TextView name = mMyRankFl.findViewById(R.id.live_gift_username);
        name.setText(data.nickname);
        if (data.rankIndex > 0 && data.rankIndex <= 100) {//有排名显示排名
            hasRank = true;
            TextView rankNumTv = mMyRankFl.findViewById(R.id.rank_num);
            rankNumTv.setText(String.valueOf(data.rankIndex));
        } else {
            if (data.rankIndex > 100) {//排名超过100，显示999+
                TextView rankNumTv = mMyRankFl.findViewById(R.id.rank_num);
                rankNumTv.setText("999+");
            } else {//没有排名，显示999+并调整排名区域位置
                TextView rankNumTv = mMyRankFl.findViewById(R.id.rank_num);
                rankNumTv.setText("999+");
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMyRankFl.findViewById(R.id.fl_rank).getLayoutParams();
                layoutParams.leftMargin = WindowUtils.dp2Px(70);
                mMyRankFl.findViewById(R.id.fl_rank).setLayoutParams(layoutParams);
                mMyRankFl.findViewById(R.id.rank_lin).setMinimumWidth(WindowUtils.dp2Px(50));
            }
        }

        SimpleDraweeView avatar = mMyRankFl.findViewById(R.id.avatar);
        avatar.setImageURI(data.crestUrl);

        //声望
        TextView challengeTv = mMyRankFl.findViewById(R.id.gift_num);
        challengeTv.setText(getString(R.string.family_fame, Long.toString(data.fame)));


        //点击跳转家族详情
        mMyRankFl.setOnClickListener(v -> {
            if (data != null) {
                Intent intent = new Intent(getActivity(), FamilyDetailActivity.class);
                intent.putExtra("familyId", data.familyId);
                intent.putExtra("familyAvatar", data.crestUrl);
                intent.putExtra("familyName", data.nickname);
                intent.putExtra("familyBadge", data.badge);
                getActivity().startActivity(intent);
            }
        });

        //处理中间排名变化
        TextView rankChangeNum = mMyRankFl.findViewById(R.id.rank_change_num);
        ImageView rankChangeIcon = mMyRankFl.findViewById(R.id.rank_change_icon);
        rankChangeNum.setVisibility(View.GONE);
        // The change icon appears only when the rank is outside 1 to 100. An up value of 0 hides
        // it, a positive value shows the up arrow and a negative value shows the down arrow.
        if (hasRank) {//有排名时不显示排名变化图标
            rankChangeIcon.setVisibility(View.GONE);
        } else {
            rankChangeIcon.setVisibility(View.VISIBLE);
            if (data.up == 0) {
                rankChangeIcon.setImageResource(R.drawable.live_rank_equal);
                rankChangeIcon.setVisibility(View.GONE);
            } else if (data.up > 0) {
                rankChangeIcon.setImageResource(R.drawable.live_rank_up);
            } else {
                rankChangeIcon.setImageResource(R.drawable.live_rank_down);
            }
        }

        // INVISIBLE keeps the space of this marker while hiding it.
        View imageView = mMyRankFl.findViewById(R.id.iv_me);
        imageView.setVisibility(View.INVISIBLE);

        //处理等级
        FamilyLevelView levelView = mMyRankFl.findViewById(R.id.fl_level);
        levelView.setVisibility(View.VISIBLE);
        // The level view is shown only when the family has a badge; the level and the badge text
        // are passed to it together.
        if (!TextUtils.isEmpty(data.badge)) {
            levelView.setVisibility(View.VISIBLE);
            levelView.setLevelAndName(data.level, data.badge);
        } else {
            levelView.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the row visible only when own-family data has loaded and the user is logged in.
     * Otherwise visibility is left as it was.
     */
    public void showMyFamily() {
        if (mMyRankFl == null) {
            return;
        }
        if (mMyFamilyData == null) return;
        boolean mIsLogin = AppUtils.getInstance().getUserInfoProvider().isLogin();
        if (mIsLogin) {
            mMyRankFl.setVisibility(View.VISIBLE);
        }
    }

    public void hideMyFamily() {
        if (mMyRankFl == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the row's layout space while it is hidden.
        mMyRankFl.setVisibility(View.INVISIBLE);

    }

    /**
     * Silent request tagged "my_family". On success it parses the "m" object and rebuilds the
     * crest URL the same way as the list rows. It fills the row but does not make it visible;
     * setHeadAlpha does that after scrolling.
     */
    public void requestMyFamily() {
        NetworkRequestBuilder.url("https://live.demo-host.example/family/myfamily/rank")
                .method(0)
                .lifecycle(this)
                .tag("my_family")
                .isSilent(true)
                .onSuccess((qsbk.app.core.net.NetworkRequestBuilder.OnSuccessCallback<qsbk.app.core.net.response.BaseResponse>) response -> {
                    mMyFamilyData = BaseResponseExKt.getResponse(response, "m", new TypeToken<FamilyRankData>() {
                    });
                    if (mMyFamilyData != null) {
                        JSONObject jsonObject = response.parent.optJSONObject("t");
                        mMyFamilyData.crestUrl = jsonObject.optString(mMyFamilyData.avatarTemplate).replace("$", mMyFamilyData.crestUrl);
                        initMyRank(mMyFamilyData);
                    }
                }).request();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the pinned row when the user is logged out. When the user is logged in it is not
        // shown here; that is left to scrolling.
        boolean mIsLogin = AppUtils.getInstance().getUserInfoProvider().isLogin();
        if (!mIsLogin) {
            mMyRankFl.setVisibility(View.INVISIBLE);
        }
    }
}
