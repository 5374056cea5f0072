package qsbk.app.live.ui.fragment;

import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GestureDetectorCompat;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.adapter.base.BaseQuickAdapter;
import qsbk.app.core.model.LevelPrv;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.core.utils.FontUtils;
import qsbk.app.live.widget.ExpProgressView;

/**
 * 直播间用户等级
 */
public abstract class LiveLevelFragment extends BaseFragment implements View.OnTouchListener {

    private static final String TAG = "LiveLevelFragment";

    private ExpProgressView mProgressView;
    private TextView mBigCurrLvTv;
    private TextView mCurrLvTv;
    private TextView mNextLvTv;
    private TextView mProgressTv;
    protected ImageView mUpgradeWayOfLeftIconIv;
    protected TextView mUpgradeWayOfLeftTitleTv;
    protected TextView mUpgradeWayOfLeftContentTv;
    protected ImageView mUpgradeWayOfRightIconIv;
    protected TextView mUpgradeWayOfRightTitleTv;
    protected TextView mUpgradeWayOfRightContentTv;
    private FrameLayout mPrvIntroContainer;
    private FrameLayout mGamesIntroContainer;
    private FrameLayout mPrvDescContainer;
    private TextView mPrvDescTextView;
    private View mLogoView;

    private View mCurrIntroView;
    private LevelPrivilegeView mUserLevelPrivilegeView;
    private LevelPrivilegeView mUserLevelGamesLockView;

    private GestureDetectorCompat mGestureDetector;

    /**
     * Filled by subclasses in initLevelPrvEntities. Used only when the server sends no privileges.
     */
    protected final List<LevelPrvEntity> mLocalPrvEntities = new ArrayList<>();
    /**
     * This same instance is handed to the privilege view's adapter. It is refilled in place so the
     * notify-only path in bindData shows new items.
     */
    private final List<LevelPrvEntity> mPrvEntities = new ArrayList<>();

    private int mCurrLevel;

    @Override
    protected int getLayoutId() {
        return R.layout.live_level_fragment;
    }

    /**
     * 角色，主播，听众
     */
    protected abstract boolean isUserRole();

    protected boolean isAnchorRole() {
        return !isUserRole();
    }

    /**
     * 初始化升级方式
     */
    protected abstract void initUpgradeWayView();

    /**
     * 初始化本地等级特权
     */
    protected abstract void initLevelPrvEntities();

    /**
     * Caps the next-level label.
     */
    protected abstract int provideMaxLevel();

    @Override
    protected void initData() {
        // Without a logged-in user no request is made, and the views keep their initView defaults.
        if (AppUtils.getInstance().getUserInfoProvider().getUser() == null) {
            LogUtils.d(TAG, "initData: user is null, return");
            return;
        }
        NetworkRequestBuilder.url("https://api.example/user/expr")
                .method(0)
                .lifecycle(this)
                .params("user_id", UserInfoProviderHelper.getUserIdStr())
                .onSuccess(new NetworkRequestBuilder.OnSuccessCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                // A nonzero err leaves every view as it was.
                if (response.getSimpleDataInt("err") != 0) {
                    LogUtils.w(TAG, "initData:::onSuccess: err != 0, return");
                    return;
                }

                // 当前等级
                mCurrLevel = response.getSimpleDataInt(isUserRole() ? "l" : "la");

                // 当前经验
                int currExp = response.getSimpleDataInt(isUserRole() ? "e" : "ea");
                // 最大经验
                int maxExp = response.getSimpleDataInt(isUserRole() ? "a" : "eb");

                // initView set the unused anchor mark; it switches to the active mark from level
                // 1.
                if (isAnchorRole()) {
                    mLogoView.setBackgroundResource(mCurrLevel >= 1
                            ? R.drawable.live_exp_mark_anchor
                            : R.drawable.live_exp_mark_anchor_unused);
                }

                mBigCurrLvTv.setTypeface(FontUtils.getBloggerSansFontBold());
                // The big label never reads LV.0: level 0 shows LV.1, while the small label shows
                // LV.0.
                mBigCurrLvTv.setText("LV." + (mCurrLevel == 0 ? 1 : mCurrLevel));
                mCurrLvTv.setText("LV." + mCurrLevel);
                // With a max of 30, level 29 shows LV.30 and level 30 also shows LV.30.
                mNextLvTv.setText("LV." + Math.min(mCurrLevel + 1, provideMaxLevel()));
                mProgressView.setMax(maxExp);
                mProgressView.setProgress(currExp);
                mProgressTv.setText(currExp + "/" + maxExp);


                // Cleared and refilled rather than replaced, because the adapter keeps a reference
                // to this list.
                mPrvEntities.clear();
                final String key = isUserRole() ? "upriv" : "apriv";
                List<LevelPrv> levelPrvs = BaseResponseExKt.getListResponse(response, key,
                        new TypeToken<List<LevelPrv>>() {
                        });
                if (levelPrvs != null && !levelPrvs.isEmpty()) {
                    for (LevelPrv levelPrv : levelPrvs) {
                        mPrvEntities.add(new LevelPrvEntity(levelPrv));
                    }
                }
                // Falls back to the subclass defaults when the server list is missing or empty.
                if (mPrvEntities.isEmpty()) {
                    mPrvEntities.addAll(mLocalPrvEntities);
                }
                // The section is hidden only when both the server list and the local list are
                // empty.
                if (mPrvEntities != null && !mPrvEntities.isEmpty()) {
                    mUserLevelPrivilegeView.setVisibility(View.VISIBLE);
                    mUserLevelPrivilegeView.bindData(isAnchorRole(), mCurrLevel, mPrvEntities);
                } else {
                    mUserLevelPrivilegeView.setVisibility(View.GONE);
                }

                final String key2 = "gift_level";
                List<LevelPrv> giftPrvs = BaseResponseExKt.getListResponse(response, key2,
                        new TypeToken<List<LevelPrv>>() {
                        });
                // Only users see the games lock, and only with a non-empty gift_level list.
                // Anchors always get it hidden.
                if (isUserRole() && (giftPrvs != null && !giftPrvs.isEmpty())) {
                    mUserLevelGamesLockView.setVisibility(View.VISIBLE);
                    List<LevelPrvEntity> gamesEntities = new ArrayList<>();
                    for (LevelPrv levelPrv : giftPrvs) {
                        gamesEntities.add(new LevelPrvEntity(levelPrv));
                    }
                    mUserLevelGamesLockView.bindData(isAnchorRole(), mCurrLevel, gamesEntities);
                } else {
                    mUserLevelGamesLockView.setVisibility(View.GONE);
                }
            }
        }).request();
    }

    /**
     * Returns whether an overlay was open. onDown passes this result back, so a touch that closes
     * an overlay counts as handled.
     */
    private boolean hideCurrIntroView() {
        if (mCurrIntroView != null) {
            // INVISIBLE rather than GONE keeps the view laid out, so the description popup still
            // has a measured height the next time it is placed.
            mCurrIntroView.setVisibility(View.INVISIBLE);
            mCurrIntroView = null;
            return true;
        }

        return false;
    }

    private void bindView() {
        mLogoView = findViewById(R.id.live_level_frag_v_logo);
        mBigCurrLvTv = findViewById(R.id.live_level_frag_tv_big_curr_lv);
        mCurrLvTv = findViewById(R.id.live_level_frag_tv_curr_lv);
        mNextLvTv = findViewById(R.id.live_level_frag_tv_next_lv);
        mProgressView = findViewById(R.id.live_level_frag_exp);
        mProgressTv = findViewById(R.id.live_level_frag_tv_progress);

        mUpgradeWayOfLeftIconIv = findViewById(R.id.live_level_frag_upgrade_way_left_iv_icon);
        mUpgradeWayOfLeftTitleTv = findViewById(R.id.live_level_frag_upgrade_way_left_tv_title);
        mUpgradeWayOfLeftContentTv = findViewById(R.id.live_level_frag_upgrade_way_left_tv_content);
        mUpgradeWayOfRightIconIv = findViewById(R.id.live_level_frag_upgrade_way_right_iv_icon);
        mUpgradeWayOfRightTitleTv = findViewById(R.id.live_level_frag_upgrade_way_right_tv_title);
        mUpgradeWayOfRightContentTv = findViewById(R.id.live_level_frag_upgrade_way_right_tv_content);

        mUserLevelPrivilegeView = findViewById(R.id.live_level_user_level_privilege);
        mUserLevelGamesLockView = findViewById(R.id.live_level_games_lock);

        mPrvIntroContainer = findViewById(R.id.live_level_frag_fl_prv_intro);
        mGamesIntroContainer = findViewById(R.id.live_level_frag_games_prv_desc);
        mPrvDescContainer = findViewById(R.id.live_level_frag_fl_prv_desc);
        mPrvDescTextView = findViewById(R.id.live_level_frag_tv_prv_desc);
    }

    @Override
    protected void initView() {
        bindView();

        int levelLogoResId = isUserRole()
                ? R.drawable.live_exp_mark
                : R.drawable.live_exp_mark_anchor_unused;
        mLogoView.setBackgroundResource(levelLogoResId);

        mUserLevelPrivilegeView
                .setTitle(getString(R.string.live_level_prv))
                .setFaqVisible(!isAnchorRole(), v -> {
                    // Only one intro overlay shows at a time: the previous one is hidden and the
                    // games intro is made GONE.
                    if (mCurrIntroView != null) {
                        mCurrIntroView.setVisibility(View.INVISIBLE);
                    }
                    mPrvIntroContainer.setVisibility(View.VISIBLE);
                    mGamesIntroContainer.setVisibility(View.GONE);
                    mCurrIntroView = mPrvIntroContainer;
                })
                .setOnItemChildClickListener((adapter, view, position) -> {
            LevelPrvEntity item = (LevelPrvEntity) ((BaseQuickAdapter) adapter).getItem(position);
            if (item == null) {
                return;
            }

            // Uses the server text when it is non-empty. Otherwise it falls back to defDescResId,
            // which stays at the waiting text for server-built entities.
            String desc = item.remotePrv != null && !TextUtils.isEmpty(item.remotePrv.desc)
                    ? item.remotePrv.desc
                    : getString(item.defDescResId);
            mPrvDescTextView.setText(desc);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPrvDescContainer.getLayoutParams();
            // The popup takes the tapped item's width. Setting it before post lets the next layout
            // pass measure the text at that width.
            lp.width = view.getWidth();
            mPrvDescContainer.setLayoutParams(lp);

            mPrvDescContainer.post(() -> {
                // height必须在此时取
                lp.topMargin = mUserLevelPrivilegeView.getTop()
                        + mUserLevelPrivilegeView.getRecyclerView().getTop()
                        + view.getTop() - mPrvDescContainer.getHeight() + WindowUtils.dp2Px(12);
                lp.leftMargin = mUserLevelPrivilegeView.getLeft()
                        + mUserLevelPrivilegeView.getRecyclerView().getLeft()
                        + view.getLeft();
                mPrvDescContainer.setLayoutParams(lp);

                // If the popup itself was the current overlay, it is hidden and shown again at the
                // new position.
                hideCurrIntroView();
                mPrvDescContainer.setVisibility(View.VISIBLE);
                mCurrIntroView = mPrvDescContainer;
            });
        });

        // Same overlay flow as the privilege list, measured against the games lock view.
        mUserLevelGamesLockView
                .setTitle(getString(R.string.live_level_games_lock))
                .setFaqVisible(!isAnchorRole(), v -> {
                    if (mCurrIntroView != null) {
                        mCurrIntroView.setVisibility(View.INVISIBLE);
                    }
                    mGamesIntroContainer.setVisibility(View.VISIBLE);
                    mPrvIntroContainer.setVisibility(View.GONE);

                    mCurrIntroView = mGamesIntroContainer;
                })
                .setOnItemChildClickListener((adapter, view, position) -> {
                    LevelPrvEntity item = (LevelPrvEntity) ((BaseQuickAdapter) adapter).getItem(position);
                    if (item == null) {
                        return;
                    }

                    String desc = item.remotePrv != null && !TextUtils.isEmpty(item.remotePrv.desc)
                            ? item.remotePrv.desc
                            : getString(item.defDescResId);
                    mPrvDescTextView.setText(desc);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mPrvDescContainer.getLayoutParams();
                    lp.width = view.getWidth();
                    mPrvDescContainer.setLayoutParams(lp);

                    mPrvDescContainer.post(() -> {
                        lp.topMargin = mUserLevelGamesLockView.getTop()
                                + mUserLevelGamesLockView.getRecyclerView().getTop()
                                + view.getTop() - mPrvDescContainer.getHeight() + WindowUtils.dp2Px(12);
                        lp.leftMargin = mUserLevelGamesLockView.getLeft()
                                + mUserLevelGamesLockView.getRecyclerView().getLeft()
                                + view.getLeft();
                        mPrvDescContainer.setLayoutParams(lp);

                        hideCurrIntroView();
                        mPrvDescContainer.setVisibility(View.VISIBLE);
                        mCurrIntroView = mPrvDescContainer;
                    });
                });

        initUpgradeWayView();
        initLevelPrvEntities();

        // A touch-down anywhere on the container closes the open overlay.
        mGestureDetector = new GestureDetectorCompat(getActivity(), new SingleTapGestureListener());
        FrameLayout containerLayout = findViewById(R.id.live_level_frag_fl_container);
        // A clickable container keeps receiving the rest of the gesture even when onTouch returns
        // false for the down event.
        containerLayout.setClickable(true);
        containerLayout.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Wraps either a server LevelPrv or local defaults. A non-null remotePrv selects server
     * rendering, and the def fields are then ignored except defDescResId.
     */
    protected static class LevelPrvEntity {
        int defLevel;
        int defIconResId;
        int defUnuseIconResId;
        int defNameResId;
        int defDescResId = R.string.level_waiting;

        LevelPrv remotePrv;

        public LevelPrvEntity() {
        }

        public LevelPrvEntity(LevelPrv remotePrv) {
            this.remotePrv = remotePrv;
        }

        public LevelPrvEntity setDefLevel(int defLevel) {
            this.defLevel = defLevel;
            return this;
        }

        public LevelPrvEntity setDefIconResId(int defIconResId) {
            this.defIconResId = defIconResId;
            return this;
        }

        public LevelPrvEntity setDefUnuseIconResId(int defUnuseIconResId) {
            this.defUnuseIconResId = defUnuseIconResId;
            return this;
        }

        public LevelPrvEntity setDefNameResId(int defNameResId) {
            this.defNameResId = defNameResId;
            return this;
        }

        public LevelPrvEntity setDefDescResId(int defDescResId) {
            this.defDescResId = defDescResId;
            return this;
        }
    }

    /**
     * Any touch-down closes the current intro or description popup.
     */
    private class SingleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // 隐藏
            return hideCurrIntroView();
        }
    }
}
