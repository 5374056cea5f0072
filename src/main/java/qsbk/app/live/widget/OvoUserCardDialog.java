/*
 * Shows a user's profile card: avatar, name, id, follower count, intro, gender and age, VIP badge
 * and a set of profile fields, each falling back to an unpublished string when empty. initData
 * sets a roll-up window animation, renders the User passed in, then asks the server for a fresher
 * mini card. A successful reply with a non-empty nickId replaces mUser, keeping the old origin,
 * originId and headUrl, and updateUserUI() renders it again.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.widget.vip.VipHeadView;

public class OvoUserCardDialog extends BaseDialog {

    /**
     * Starts as the constructor's user and is swapped for the fetched copy once the request
     * succeeds.
     */
    private User mUser;
    private VipHeadView ivAvatar;
    private TextView tvName;
    private TextView tvRemark;
    private TextView tvFollow;
    private TextView tvReport;
    private TextView tvNickId;
    public GenderAgeView mGenderAge;
    private ImageView ivVip;

    public TextView mHeight;
    public TextView mStar;
    public TextView mLocation;
    public TextView mType;
    public TextView mPurpose;
    public LinearLayout info_lin_3;
    public TextView mPost;

    public OvoUserCardDialog(Context context, User user) {
        super(context);
        mUser = user;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_ovo_user_card_dialog;
    }

    @Override
    protected void initView() {
        ivAvatar = findViewById(R.id.avatar);
        tvName = findViewById(R.id.tv_name);
        tvRemark = findViewById(R.id.tv_remark);
        tvFollow = findViewById(R.id.tv_follow);
        tvReport = findViewById(R.id.tv_report);
        tvNickId = findViewById(R.id.tv_nick_id);
        mGenderAge = findViewById(R.id.gender_age);
        ivVip = findViewById(R.id.iv_vip);
        mHeight = findViewById(R.id.info_height);
        mPost = findViewById(R.id.info_job);
        mStar = findViewById(R.id.info_star);
        mLocation = findViewById(R.id.info_location);
        mType = findViewById(R.id.info_type);
        mPurpose = findViewById(R.id.info_purpose);
        info_lin_3 = findViewById(R.id.info_lin_3);
    }

    @Override
    protected void initData() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.SimpleDialog_RollUp);
        }
        updateUserUI();
        requestUserInfo();
    }

    /**
     * Writes every view from mUser, so it can run twice: once with the passed-in user and again
     * after the fetch. The intro and VIP badge are shown or hidden by the data, and the click
     * listeners are set again on each run, replacing the earlier ones.
     */
    private void updateUserUI() {
        ivAvatar.setImageURI(mUser.getAvatarOriginUrl(), mUser.isVip());
        tvName.setText(mUser.name);
        tvNickId.setText(mUser.nickId);
        tvFollow.setText(String.valueOf(mUser.followedCount));
        if (TextUtils.isEmpty(mUser.intro)) {
            tvRemark.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvRemark, View.GONE);
        } else {
            tvRemark.setText(mUser.intro);
            tvRemark.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvRemark, View.VISIBLE);
        }
        mGenderAge.setGenderAge(mUser);
        ivVip.setVisibility(mUser.isVip() ? View.VISIBLE : View.GONE);
        if (mUser.profile != null) {
            if (!TextUtils.isEmpty(mUser.profile.height)) {
                // Height gets a CM suffix, e.g. 175 becomes 175CM.
                mHeight.setText(mUser.profile.height + "CM");
            }else {
                mHeight.setText(R.string.live_ovo_user_profile_unpublished); // 未发表
            }
            // 交友目的
            if (!TextUtils.isEmpty(mUser.profile.purpose)) {
                mPurpose.setText("" + mUser.profile.purpose);
            } else {
                mPurpose.setText(R.string.live_ovo_user_profile_unpublished); // 未发表
            }
            // 职业
            if (!TextUtils.isEmpty(mUser.profile.post)) {
                mPost.setText("" + mUser.profile.post);
            } else {
                mPost.setText(R.string.live_ovo_user_profile_unpublished); // 未发表
            }
            // 爱情类型（恋爱观）
            if (!TextUtils.isEmpty(mUser.profile.style)) {
                mType.setText(mUser.profile.style);
            } else {
                mType.setText(R.string.live_ovo_user_profile_unpublished); // 未发表
            }
            //星座
            if (!TextUtils.isEmpty(mUser.astrology)) {
                mStar.setText("" + mUser.astrology);
            } else {
                mStar.setText(R.string.live_ovo_user_profile_unpublished); // 未发表
            }
            //所在地
            if (!TextUtils.isEmpty(mUser.location)) {
                // Only the second space-separated part is shown, e.g. "Guangdong Shenzhen" shows
                // Shenzhen; a single word is shown whole.
                String[] location = mUser.location.split(" ");
                if (location.length>1) {
                    mLocation.setText(location[1]);
                }else {
                    mLocation.setText(mUser.location);
                }
            } else {
                mLocation.setText(R.string.live_ovo_user_profile_unpublished); // 未发表
            }
        } else {
            // Without a profile, star sign and location still come from User itself, while the
            // four profile-only fields get the unpublished text.
            if (!TextUtils.isEmpty(mUser.astrology)) {
                mStar.setText("" + mUser.astrology);
            } else {
                mStar.setText(R.string.live_ovo_user_profile_unpublished); // 未发表
            }
            if (!TextUtils.isEmpty(mUser.location)) {
                String[] location = mUser.location.split(" ");
                if (location.length>1) {
                    mLocation.setText(location[1]);
                }else {
                    mLocation.setText(mUser.location);
                }
            } else {
                mLocation.setText(R.string.live_ovo_user_profile_unpublished); // 未发表
            }

            mType.setText(R.string.live_ovo_user_profile_unpublished); // 未发表
            mPost.setText(R.string.live_ovo_user_profile_unpublished); // 未发表
            mPurpose.setText(R.string.live_ovo_user_profile_unpublished); // 未发表
            mHeight.setText(R.string.live_ovo_user_profile_unpublished); // 未发表
        }

        // Tapping the card container closes the dialog.
        findViewById(R.id.container).setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                OvoUserCardDialog.this.dismiss();
            }
        });

        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Report only shows a success toast and closes the dialog; no request is sent from
                // here.
                ToastUtil.Short(R.string.share_report_success);
                dismiss();
            }
        });
    }

    private void requestUserInfo() {
        // The callback supplies the query through getParams and receives the parsed reply in
        // onSuccess; only a successful reply changes the card.
        NetRequest.getInstance().get("https://live.api.example/v1/onematch/user/minicard", new Callback() {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The lookup key is the user's origin and origin id as strings.
                params.put("query_source", mUser.getOriginStr());
                params.put("query_source_id", mUser.getOriginIdStr());
                return params;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                User userResponse = BaseResponseExKt.getResponse(response, new TypeToken<User>() { });
                // A reply that failed to parse or lacks nickId is ignored, leaving the current
                // card as is.
                if (userResponse != null && !TextUtils.isEmpty(userResponse.nickId)) {
                    // These three are copied from the current user onto the fetched one before it
                    // replaces mUser, so they keep their original values.
                    userResponse.originId = mUser.originId;
                    userResponse.origin = mUser.origin;
                    userResponse.headUrl = mUser.headUrl;
                    mUser = userResponse;
                    updateUserUI();
                }
            }
        });
    }

}
