/*
 * Shows the monthly guardian ranking for one anchor. launch passes the anchor and a show mode in
 * the Intent, onCreate reads the mode, and initData reads the anchor. initData then wires
 * RefreshRecyclerView to a listener that builds the request params, parses each page and creates a
 * GuardMonthRankAdapter. On page 1 the response's "m" entry, if present, fills a bottom bar with
 * the viewer's own rank, name, ig count and iy value; the "f" list of each page supplies the rows.
 * Badge and width rules for r match the adapter, so the bottom bar and list rows line up.
 */
package qsbk.app.live.ui.guard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.FormatUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.RefreshRecyclerView;
import qsbk.app.live.R;

/**
 * 月榜
 *
 */
public class GuardMonthRankActivity extends BaseActivity implements EmptyPlaceholderView.OnEmptyClickListener {

    private RefreshRecyclerView<GuardRankData> mRecyclerView;
    private User mAnchor;
    private SimpleDraweeView mAvatar;
    private TextView mRank;
    private TextView mName;
    private TextView mGuardCount;
    private TextView mIntimacyValue;
    private FrameLayout mBottomGuardLayout;
    private int mShowMode;

    /**
     * Defaults to show mode 1, the bottom-dialog mode that isBottomDialogShowMode checks for.
     */
    public static void launch(Context context, User anchor, int requestCode) {
        launch(context, anchor, 1, requestCode);
    }

    public static void launch(Context context, User anchor, int showMode, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(context, GuardMonthRankActivity.class);
        intent.putExtra("user", anchor);
        intent.putExtra("showMode", showMode);

        // From an Activity the screen starts for a result with the roll-up animation. Otherwise
        // requestCode is ignored and FLAG_ACTIVITY_NEW_TASK is added, because Android requires it
        // when starting from a non-Activity Context.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.roll_up, R.anim.still_when_down);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate so that isStatusBarTransparent sees the right mode if the
        // base class asks during creation. A missing extra gives 0, the full-height mode.
        mShowMode = getIntent().getIntExtra("showMode", 0);
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.transparent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_guard_month_rank_activity;
    }

    @Override
    protected void initView() {
        setUp();
        // A tap outside the list closes the screen through the overridden finish, which plays the
        // roll-down exit.
        findViewById(R.id.dialog_placeholder).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            finish();
        });
        mRecyclerView = findViewById(R.id.refresh_recycler_view);
        mAvatar = findViewById(R.id.avatar);
        mRank = findViewById(R.id.tv_rank);
        mName = findViewById(R.id.tv_name);
        mGuardCount = findViewById(R.id.guard_count);
        mIntimacyValue = findViewById(R.id.intimacy_value);
        mBottomGuardLayout = findViewById(R.id.bottom_guard_layout);
    }

    @Override
    protected void initData() {
        mAnchor = (User) getIntent().getSerializableExtra("user");
        // Without an anchor the screen closes before the refresh logic is built, so no request is
        // sent.
        if (mAnchor == null) {
            finish();
            return;
        }
        TextView textView = findViewById(R.id.tv_title);
        textView.setText(R.string.live_guard_month_rank);

        // Outside dialog mode, the content container fills its parent's height.
        if (!isBottomDialogShowMode()) {
            View content = findViewById(R.id.container_content);
            ViewGroup.LayoutParams params = content.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        // recyclerView
        mRecyclerView.buildRefreshLogic(new RefreshRecyclerView.RefreshLogicListener<GuardRankData>() {

            @Override
            public void setEmptyContent(EmptyPlaceholderView epv) {
                epv.setTextOnly(R.string.live_guard_month_rank_empty);
            }

            @Override
            public Map<String, String> getRequestParams() {
                // t_id is the anchor's origin id and t_s is its origin.
                HashMap<String, String> params = new HashMap<>();
                params.put("t_id", String.valueOf(mAnchor.getOriginId()));
                params.put("t_s", String.valueOf(mAnchor.getOrigin()));
                return params;
            }

            @Override
            public List<GuardRankData> onSuccess(BaseResponse response) {
                List<GuardRankData> users = null;
                // In the "t" template, "$" is replaced by a row's a value. Prefix "p$q" with a "x"
                // gives "pxq"; an empty or absent prefix leaves a unchanged.
                String prefix = response.getSimpleDataStr("t");
                // Only page 1 reads "m", so the bottom bar set here stays unchanged while later
                // pages add rows.
                if (mRecyclerView.getPage() == 1) {
                    // 用户自己的信息
                    GuardRankData data = BaseResponseExKt.getResponse(response, "m", new TypeToken<GuardRankData>() {
                    });
                    if (data != null) {
                        mAvatar.setImageURI(!TextUtils.isEmpty(prefix) ? prefix.replace("$", data.a) : data.a);
                        mName.setText(data.n);

                        mGuardCount.setText(getString(R.string.live_guard_count_rank, data.ig));
                        mIntimacyValue.setText(FormatUtils.formatGuardNum(data.iy));

                        // The text is cleared first so that a badge rank (1 to 3) shows only its
                        // drawable. Only the default branch writes the number back.
                        mRank.setText("");
                        switch (data.r) {
                            case 1:
                                mRank.setBackgroundResource(R.drawable.live_guard_month_rank_1);
                                break;
                            case 2:
                                mRank.setBackgroundResource(R.drawable.live_guard_month_rank_2);
                                break;
                            case 3:
                                mRank.setBackgroundResource(R.drawable.live_guard_month_rank_3);
                                break;
                            // Any other r, including 0 or a negative value, shows its number on no
                            // background. For example, r 7 shows "7".
                            default:
                                mRank.setBackgroundResource(0);
                                mRank.setText(String.valueOf(data.r));
                                break;
                        }
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRank.getLayoutParams();
                        // For r over 99 the label is 48dp wide with no margins; otherwise it is
                        // 28dp with 10dp on each side. Both give 48dp in total, so names line up
                        // whether r is 7 or 120.
                        if (data.r > 99) {
                            params.width = WindowUtils.dp2Px(48);
                            params.leftMargin = 0;
                            params.rightMargin = 0;
                        } else {
                            params.width = WindowUtils.dp2Px(28);
                            params.leftMargin = WindowUtils.dp2Px(10);
                            params.rightMargin = WindowUtils.dp2Px(10);
                        }

                        ((FrameLayout.LayoutParams) mRecyclerView.getLayoutParams()).bottomMargin = WindowUtils.dp2Px(72);
                        mBottomGuardLayout.setVisibility(View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mBottomGuardLayout, View.VISIBLE);
                        mBottomGuardLayout.setOnClickListener(v -> {
                            VdsAgent.lambdaOnClick(v);
                            // When nj is 1 the tap does nothing. Otherwise a User built from p, b
                            // and s is opened through the user-info provider.
                            if (data.nj == 1) return;
                            User user = new User();
                            user.id = data.p;
                            user.originId = data.b;
                            user.origin = data.s;
                            AppUtils.getInstance().getUserInfoProvider().toUserPage(getActivity(), user);
                        });
                    } else {
                        ((FrameLayout.LayoutParams) mRecyclerView.getLayoutParams()).bottomMargin = 0;
                        mBottomGuardLayout.setVisibility(View.GONE);
                        VdsAgent.onSetViewVisibility(mBottomGuardLayout, View.GONE);
                    }
                }

                // The "f" rows get the same "$" substitution in place before they are returned. A
                // null or empty list passes through unchanged.
                users = BaseResponseExKt.getListResponse(response, "f", new TypeToken<List<GuardRankData>>() {
                });
                if (!TextUtils.isEmpty(prefix) && users != null && !users.isEmpty()) {
                    for (GuardRankData user : users) {
                        user.a = prefix.replace("$", user.a);
                    }
                }
                return users;
            }

            @Override
            public RecyclerView.Adapter<?> getAdapter(List<GuardRankData> users) {
                return new GuardMonthRankAdapter(getActivity(), users);
            }

            @Override
            public String getRequestUrl() {
                return "https://rank-service.example/guardian/month/rank";
            }

        });
        // Starts the first load; onEmptyClick repeats it from the empty placeholder.
        mRecyclerView.forceRefresh();
    }

    protected boolean isBottomDialogShowMode() {
        return mShowMode == 1;
    }

    @Override
    public void onEmptyClick(View view) {
        mRecyclerView.forceRefresh();
    }

    /**
     * 应该出现往下滑的动画，而不是滑动消失
     */
    @Override
    public void finish() {
        // Applied after super.finish so that roll_down replaces the default exit and mirrors the
        // roll_up enter used in launch.
        super.finish();
        overridePendingTransition(R.anim.still_when_down, R.anim.roll_down);
    }

    @Override
    protected boolean isStatusBarTransparent() {
        // The status bar is transparent only in bottom-dialog mode (show mode 1).
        return isBottomDialogShowMode();
    }
}
