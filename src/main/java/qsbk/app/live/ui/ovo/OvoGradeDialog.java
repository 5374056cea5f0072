/*
 * Shows a full-screen rating screen after a one-to-one call, where the user gives one to five
 * stars, can tick labels and then submits. initData fills the header from the passed User and call
 * figures, refreshes that user from the server and, for a non-anchor, preloads the label map
 * silently. A star tap stores mStar, highlights the stars and shows the labels for that count.
 * submit packs the ticked labels into a bit mask and posts it with the score. The dialog closes on
 * success or on a few failure codes; outside taps and the back key do not close it.
 */
package qsbk.app.live.ui.ovo;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.arouter.UserFollowService;
import qsbk.app.core.model.User;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.DateUtil;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.FrameAnimationView;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.stat.OvoStat;
import qsbk.app.live.widget.LabelBreakLayout;

public class OvoGradeDialog extends BaseDialog implements View.OnClickListener, LabelBreakLayout.OnLabelClickListener {
    private static final int NUM_GRADE_STAR = 5;
    /**
     * Selected star count, 0 until a star is tapped. Submit stays disabled while it is 0, and the
     * value is also the key into mLabels.
     */
    private int mStar = 0;
    /**
     * Star views in order, so index i is star i+1; clickGrade selects every index below the chosen
     * count.
     */
    private final ArrayList<View> mGradeImgViews = new ArrayList<>(NUM_GRADE_STAR);
    private final User mUser;
    private final long mRoundId;
    private final long mCallDuration;
    private final long mCouponCount;
    private final long mGiftCount;
    private final boolean mIsAnchor;
    private final boolean mIsVideoCallType;
    /**
     * Set from outside through setCallRole and sent only with the grade statistics; it stays null
     * if never set.
     */
    private String mCallRole;

    private FrameAnimationView mFollow;
    private SimpleDraweeView mAvatar;
    private TextView mName;
    private TextView mTalkTime;
    private TextView mDiamond;
    private TextView mPayUnit;
    private TextView mPayTitle;
    private TextView mPayDesc;
    private TextView mGradeDesc;
    private TextView mSubmit;
    private LabelBreakLayout mLabelBreakLayout;
    /**
     * Labels per star count as returned by the server, null until a load succeeds. The list order
     * fixes the bit positions in getGradeNum.
     */
    private Map<Integer, List<String>> mLabels;

    public OvoGradeDialog(Context context, boolean isVideoCall, long roundId, boolean isAnchor, User user
            , long callDuration, long coupon, long gift) {
        // The call figures are kept in fields so initData can show them once the views exist.
        super(context, R.style.SimpleDialog_Fullscreen_Translucent);
        mIsVideoCallType = isVideoCall;
        mRoundId = roundId;
        mIsAnchor = isAnchor;
        mUser = user;
        mCallDuration = callDuration;
        mCouponCount = coupon;
        mGiftCount = gift;
    }

    @Override
    protected boolean cancelOutside() {
        // Touches outside the content do not close the dialog.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_ovo_grade_dialog;
    }

    @Override
    protected void initView() {
        AppUtils.addSupportForTransparentStatusBar(findViewById(R.id.container));

        mFollow = findViewById(R.id.fav_follow);
        mAvatar = findViewById(R.id.iv_avatar);
        mName = findViewById(R.id.tv_name);
        mTalkTime = findViewById(R.id.tv_talk_time);
        mDiamond = findViewById(R.id.tv_diamond);
        mPayUnit = findViewById(R.id.tv_pay_unit);
        mPayTitle = findViewById(R.id.tv_pay_title);
        mPayDesc = findViewById(R.id.tv_pay_desc);
        mGradeDesc = findViewById(R.id.tv_grade_desc);
        mSubmit = findViewById(R.id.tv_submit);
        mLabelBreakLayout = findViewById(R.id.tv_grade_container);

        findViewById(R.id.tv_report).setOnClickListener(this);
        // Added in star order, which the loop below and clickGrade rely on.
        mGradeImgViews.add(findViewById(R.id.iv_grade_1));
        mGradeImgViews.add(findViewById(R.id.iv_grade_2));
        mGradeImgViews.add(findViewById(R.id.iv_grade_3));
        mGradeImgViews.add(findViewById(R.id.iv_grade_4));
        mGradeImgViews.add(findViewById(R.id.iv_grade_5));
        for (int i = 0; i < NUM_GRADE_STAR; i++) {
            mGradeImgViews.get(i).setOnClickListener(this);
        }
        mLabelBreakLayout.setOnLabelClickListener(this);
        mSubmit.setOnClickListener(this);

        // Runs the same check as a label tap, so submit starts disabled while mStar is 0.
        onLabelClick(null);
    }

    @Override
    protected void initData() {
        if (mIsAnchor) {
            // The layout text speaks of the anchor. When an anchor grades a user, that word is
            // swapped for the user string.
            mGradeDesc.setText(mGradeDesc.getText().toString().replace(AppUtils.getString(R.string.live_anchor), AppUtils.getString(R.string.live_user)));
        }
        updateFollowUi();
        requestUserInfo();
        // Only non-anchors rate with labels, so only they preload them. The silent load only
        // stores the map and shows nothing, since no star is chosen yet.
        if (!mIsAnchor) {
            loadLabels(true);
        }
        updateCallData(mCallDuration, mCouponCount, mGiftCount);
    }

    private void updateFollowUi() {
        mAvatar.setImageURI(mUser.headUrl);
        mName.setText(mUser.name);

        // A followed user gets a static icon and no click handler. Otherwise the follow frame
        // animation is loaded from assets to play once and hold its last frame, and taps go to
        // followAnchor.
        if (mUser.isFollow()) {
            mFollow.setImageResource(R.drawable.live_ovo_follow);
            mFollow.setOnClickListener(null);
        } else {
            mFollow.setFramesInAssets("ovo_follow");
            mFollow.setOnClickListener(this);
            mFollow.loop(false);
            mFollow.setFillAfter(true);
            mFollow.setImageResource(R.drawable.live_ovo_unfollow);
        }
    }

    private void requestUserInfo() {
        NetworkRequestBuilder.url("https://live.app.example/user/info")
                .get()
                .params(() -> {
                    Map<String, String> params = new HashMap<>();
                    if (mUser != null) {
                        params.put("query_source", mUser.getOriginStr());
                        params.put("query_source_id", mUser.getOriginIdStr());
                    }
                    return params;
                })
                .onSuccess((NetworkRequestBuilder.OnSuccess) response -> {
                    // Name and avatar keep their current values when the response lacks them, but
                    // is_follow becomes false when absent. updateFollowUi then redraws with the
                    // new values.
                    mUser.name = response.optString("name", mUser.name);
                    mUser.headUrl = response.optString("avatar", mUser.headUrl);
                    mUser.isFollow = response.optBoolean("is_follow");
                    updateFollowUi();
                })
                .request();
    }

    private void loadLabels(boolean isSilent) {
        NetworkRequestBuilder.url("https://live.app.example/v1/onematch/marklabel").get().tag("ovo_grade_labels").isSilent(isSilent)
                .params(() -> {
                    Map<String, String> params = new HashMap<>();
                    if (mUser != null) {
                        params.put("query_source", mUser.getOriginStr());
                        params.put("query_source_id", mUser.getOriginIdStr());
                    }
                    return params;
                })
                .onSuccess((BaseResponse baseResponse) -> {
                    // Parses the data field as a map from star count to label list.
                    mLabels = BaseResponseExKt.getResponse(baseResponse, "data", new TypeToken<Map<Integer, List<String>>>() {
                    });
                    // A silent preload only stores the map. A load started by a star tap also
                    // shows the list for the current mStar, which is null if the server sent none
                    // for that count.
                    if (!isSilent && mLabels != null) {
                        mLabelBreakLayout.setLabels(mLabels.get(mStar));
                    }
                })
                .request();
    }

    /**
     * Can be called again after the dialog is open to refresh the call figures.
     */
    public void updateCallData(long callDuration, long coupon, long gift) {
        mTalkTime.setText(DateUtil.formatDuration(callDuration));
        // The large number is coupons plus gifts; for example, 30 and 20 show 50.
        mDiamond.setText(String.valueOf(coupon + gift));

        if (mIsAnchor) {
            mPayUnit.setText(R.string.live_ovo_talk_coupon);
            mPayTitle.setText(R.string.live_ovo_talk_income);
            // For an anchor the consumption text is reused with the diamond word replaced by the
            // coupon word, then the gift count fills its format slot.
            String payDesc = getContext().getString(R.string.live_ovo_talk_consumption_desc).replace(getContext().getString(R.string
                    .live_ovo_talk_diamond), getContext().getString(R.string.live_ovo_talk_coupon));
            mPayDesc.setText(String.format(payDesc, gift));
        } else {
            mPayDesc.setText(String.format(getContext().getString(R.string.live_ovo_talk_consumption_desc), gift));
        }
    }

    @Override
    public void onClick(View v) {
        // Both tracking hooks run for every click before it is dispatched.
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.iv_grade_1) {
            clickGrade(1);
        } else if (v.getId() == R.id.iv_grade_2) {
            clickGrade(2);
        } else if (v.getId() == R.id.iv_grade_3) {
            clickGrade(3);
        } else if (v.getId() == R.id.iv_grade_4) {
            clickGrade(4);
        } else if (v.getId() == R.id.iv_grade_5) {
            clickGrade(5);
        } else if (v.getId() == R.id.fav_follow) {
            followAnchor();
        } else if (v.getId() == R.id.tv_report) {
            showReport();
        } else if (v.getId() == R.id.tv_submit) {
            submit();
        }
    }

    private void showReport() {
        // The report dialog opens on top, and this dialog stays open underneath.
        OvoReportDialog ovoReportDialog = new OvoReportDialog(getContext(), mRoundId, mUser);
        ovoReportDialog.show();
        VdsAgent.showDialog(ovoReportDialog);
    }

    private void followAnchor() {
        // Resolved through ARouter. If no implementation is registered, the tap does nothing.
        UserFollowService service = ARouter.getInstance().navigation(UserFollowService.class);
        if (null != service) {
            // On success the follow animation plays and further taps are blocked. On failure taps
            // are re-enabled and the unfollow icon is restored.
            service.followOrCancel(mUser, () -> {
                mFollow.play();
                mFollow.setClickable(false);
            }, null, (code, msg) -> {
                mFollow.setClickable(true);
                mFollow.setImageResource(R.drawable.live_ovo_unfollow);
            }, null);
        }
    }

    private void clickGrade(int stars) {
        mStar = stars;
        for (int i = 0; i < NUM_GRADE_STAR; i++) {
            // For example, stars = 3 selects indices 0, 1 and 2 and clears 3 and 4.
            mGradeImgViews.get(i).setSelected(i < stars);
        }

        String gradeDesc = null;
        // Picks one fixed text per star count 1 to 5. Any other value leaves gradeDesc null, which
        // clears the text.
        switch (mStar) {
            case 1:
                gradeDesc = "非常不满意";
                break;
            case 2:
                gradeDesc = "有点不满意";
                break;
            case 3:
                gradeDesc = "一般满意";
                break;
            case 4:
                gradeDesc = "比较满意";
                break;
            case 5:
                gradeDesc = "非常满意";
                break;
        }

        ((TextView) findViewById(R.id.tv_grade)).setText(gradeDesc);

        // Non-anchors see the labels for the chosen count. If the map is not loaded yet, a
        // non-silent load starts and shows them when it returns. Anchors get an invisible label
        // area that still keeps its space.
        if (!mIsAnchor) {
            mLabelBreakLayout.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(mLabelBreakLayout, View.VISIBLE);
            if (mLabels != null) {
                mLabelBreakLayout.setLabels(mLabels.get(mStar));
            } else {
                loadLabels(false);
            }
        } else {
            mLabelBreakLayout.setVisibility(View.INVISIBLE);
            VdsAgent.onSetViewVisibility(mLabelBreakLayout, View.INVISIBLE);
        }


        // Enables submit, now that mStar is above 0.
        onLabelClick(null);
    }

    @Override
    public void onLabelClick(String label) {
        // The label itself is ignored; only a chosen star count enables submit.
        mSubmit.setEnabled(mStar > 0);
    }

    /**
     * Packs the ticked labels into bits in server list order, with the first label as the highest
     * bit. For labels [a, b, c] with a and c ticked, the value goes 0 to 1 to 2 to 5, binary 101.
     * It returns 0 when there is no star, no map or no list for that count. An int holds this for
     * up to 31 labels.
     */
    private int getGradeNum() {
        if (mStar > 0 && mLabels != null) {
            List<String> labels = mLabels.get(mStar);
            if (labels != null) {
                List<String> checked = mLabelBreakLayout.getSelectedLabels();
                int gradeNum = 0;
                for (int i = 0; i < labels.size(); i++) {
                    gradeNum <<= 1;
                    if (checked.contains(labels.get(i))) {
                        gradeNum += 1;
                    }
                }
                return gradeNum;
            }
        }
        return 0;
    }

    private void submit() {
        // Computed once before the request, so the params and the success statistics use the same
        // mask.
        final int gradeNum = getGradeNum();

        NetworkRequestBuilder.url("https://live.app.example/v1/onematch/user/mark").post().tag("ovo_grade").isSilent(true)
                .params(() -> {
                    Map<String, String> params = new HashMap<>();
                    params.put("round_id", String.valueOf(mRoundId));
                    if (mUser != null) {
                        params.put("to_id", String.valueOf(mUser.getOriginId()));
                        params.put("to_source", String.valueOf(mUser.getOrigin()));
                    }
                    // score is the star count and comment is the bit mask as decimal text.
                    params.put("score", String.valueOf(mStar));
                    params.put("comment", String.valueOf(gradeNum));
                    return params;
                })
                .onPreExecute(() -> {
                    // The saving overlay is shown only when the dialog's base context is a
                    // BaseActivity; onFinished hides it under the same check.
                    if (getBaseContext() instanceof BaseActivity) {
                        ((BaseActivity) getBaseContext()).showSavingDialog();
                    }
                })
                .onSuccess((NetworkRequestBuilder.OnSuccess) response -> {
                    // On success it toasts, records both statistics and closes the dialog.
                    ToastUtil.Short(R.string.request_committed);
                    QbStatService.onEvent("1v1_grade", mRoundId, mStar, gradeNum);
                    OvoStat.statOvoGrade(mUser, mRoundId, mCallRole, mStar, mLabelBreakLayout.getSelectedLabels());
                    dismiss();
                })
                .onFailed((code, msg) -> {
                    // Shows the server message, or the numeric code when the message is empty.
                    ToastUtil.Short(TextUtils.isEmpty(msg) ? String.valueOf(code) : msg);
                    // Only these codes close the dialog; any other failure leaves it open for
                    // another submit.
                    switch (code) {
                        case -501:
                        case -502:
                        case -503:
                        case -504:
                        case -531:
                            // 直接dismiss
                            dismiss();
                            break;
                    }
                })
                .onFinished(() -> {
                    if (getBaseContext() instanceof BaseActivity) {
                        ((BaseActivity) getBaseContext()).hideSavingDialog();
                    }
                })
                .request();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//拦截返回键
            // Returning true consumes the back press; other keys fall through to the default
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Must be called before a successful submit for the role to reach the statistics.
     */
    public void setCallRole(String callRole) {
        mCallRole = callRole;
    }
}
