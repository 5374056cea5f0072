/*
 * Shows a user's profile card as a roll-up dialog inside a live or audio room, and lets the viewer
 * act on that user: follow, message, mention, report, mute, connect or invite to mic, and set or
 * clear admin or host roles. initData first draws the card from the User passed in, then
 * requestUserInfo fetches the full profile, builds a fresh User and redraws through updateUserUI,
 * which sets the card's views and most click handlers. The guard avatar, guard user and enter
 * background live in fields that the response fills before that redraw reads them. Role checks
 * compare the logged-in user with mAnchor by origin id and origin, and branch on whether the
 * hosting context is an AudioRoomActivity. Actions that need the room are handed to the listener
 * or to the hosting activity.
 */
package qsbk.app.live.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.arouter.UserFollowService;
import qsbk.app.core.model.NobleData;
import qsbk.app.core.model.User;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.provider.ImageProviderHelper;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.Constants;
import qsbk.app.core.utils.DeviceUtils;
import qsbk.app.core.utils.NobleUtil;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.core.widget.dialog.DialogFragment;
import qsbk.app.core.widget.dialog.SimpleDialog;
import qsbk.app.live.R;
import qsbk.app.live.stat.LiveStat;
import qsbk.app.live.ui.LiveBaseActivity;
import qsbk.app.live.ui.audio.AudioRoomActivity;
import qsbk.app.live.ui.helper.InspectHelper;
import qsbk.app.live.ui.noble.NobleActivity;
import qsbk.app.live.widget.level.LevelView;

/**
 * Holds the card's views plus three users: the room anchor, the viewer and the user shown. mUser
 * stays the user passed in, so retries and the anchor check use its ids even after a redraw with a
 * newer User object.
 */
public class UserCardDialog extends BaseDialog {
    private SimpleDraweeView ivAvatarGuard;
    private ImageView ivAvatarGuardBorder;
    /**
     * Guard avatar URL taken from the response's ug object; null or empty hides both the guard
     * avatar and its border.
     */
    private String mAvatarGuard;
    private SimpleDraweeView ivAvatarBorder, ivAvatar;
    private TextView tvName, tvRemark;
    private View btnAt, btnMessage, btnInviteMic;
    private View btnLiving;
    private ImageView ivLiving;
    private TextView tvFollow;
    private View ivFollow;
    private View btnFollow;
    private LinearLayout llReport; //"举报"
    private TextView tvReport; //"举报"
    private LinearLayout llSilent;
    private TextView tvSilent;
    private View dividerSilent;
    private LevelView tvLv;//用户等级
    private LevelView tvLvAnchor;//主播等级
    private View btnMic;//连麦
    private TextView tvEmceeLabel;//麦序里，主持人标签
    private SimpleDraweeView ivNobleMedal;
    private TextView tvAdminLabel; //显示logo
    private TextView tvAdmin; //设置管理员,主持人,只有房主才显示
    private ProgressBar progressBar;
    private TextView  tvNickId;
    private LevelView flLevel;
    private SimpleDraweeView ivEnterBg;
    /**
     * Enter background URL, set from the response, or by updateUserUI to the noble card border
     * when the response gives none.
     */
    private String mEnterBgUrl;

    private User mAnchor;//主播
    private User mLoginUser;//登录用户
    private User mUser;//当前用户信息
    private long mLiveChatRoomId;
    private OnUserCardBtnClickListener mListener;
    private boolean mIsCurEmcee;//是否是已上麦的主播
    /**
     * Guard user built from the ug object; tapping the guard border opens a page only once this
     * has been set.
     */
    private User mGuardUser;

    /**
     * Only stores the arguments; no views are touched here.
     */
    public UserCardDialog(Context context, User anchor, User loginUser, User user, long liveChatRoomId, boolean isCurEmcee) {
        super(context);
        mAnchor = anchor;
        mLoginUser = loginUser;
        mUser = user;
        mLiveChatRoomId = liveChatRoomId;
        mIsCurEmcee = isCurEmcee;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_user_info_view;
    }

    /**
     * Binds the view fields by id; updateUserUI uses them without null checks, so these ids must
     * exist in live_user_info_view.
     */
    @Override
    protected void initView() {
        ivAvatarGuard = findViewById(R.id.guard_avatar);
        ivAvatarGuardBorder = findViewById(R.id.guard_avatar_border);

        ivAvatarBorder = findViewById(R.id.avatar_border);
        ivAvatar = findViewById(R.id.avatar);
        tvName = findViewById(R.id.tv_name);
        tvRemark = findViewById(R.id.tv_remark);
        btnAt = findViewById(R.id.btn_at);
        btnMessage = findViewById(R.id.btn_message);
        btnInviteMic = findViewById(R.id.btn_invite_mic);
        btnLiving = findViewById(R.id.btn_living);
        ivLiving = findViewById(R.id.iv_living);
        tvFollow = findViewById(R.id.tv_follow);
        ivFollow = findViewById(R.id.iv_follow);
        btnFollow = findViewById(R.id.btn_follow);
        llReport = findViewById(R.id.ll_report);
        tvReport = findViewById(R.id.tv_report);
        llSilent = findViewById(R.id.ll_silent);
        tvSilent = findViewById(R.id.tv_silent);
        dividerSilent = findViewById(R.id.divider_silent);
        tvLv = findViewById(R.id.tv_user_lv);
        tvLvAnchor = findViewById(R.id.tv_anchor_lv);
        btnMic = findViewById(R.id.btn_mic);
        tvEmceeLabel = findViewById(R.id.tv_emcee_label);
        ivNobleMedal = findViewById(R.id.iv_noble_medal);
        tvAdminLabel = findViewById(R.id.tv_admin_label);
        tvAdmin = findViewById(R.id.tv_admin);
        progressBar = findViewById(R.id.progress_bar);
        tvNickId = findViewById(R.id.tv_nick_id);
        flLevel = findViewById(R.id.fl_level);
        ivEnterBg=findViewById(R.id.iv_enter_bg);
    }

    @Override
    protected void initData() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.SimpleDialog_RollUp);
        }
        // Draws the card at once from the passed-in user with silent status 0, which keeps the
        // mute button hidden until the server reports a status; requestUserInfo then redraws with
        // full data.
        updateUserUI(mUser, 0);
        requestUserInfo(mUser);
    }

    /**
     * Redraws the whole card from user. silentStatus 0 hides mute, 1 shows the mute label and any
     * other value the unmute label. Click handlers are set again on every call, so they capture
     * the user object of the latest redraw.
     */
    private void updateUserUI(User user, int silentStatus) {
       // Null noble data hides the medal and also rules out the noble card-border fallback below.
       NobleData nobleData= NobleUtil.instance().getNobleData(user.getNobleLevel());
        if (nobleData != null) {
            ivNobleMedal.setImageURI(nobleData.medal);
            ivNobleMedal.setVisibility(View.VISIBLE);
        } else {
            ivNobleMedal.setVisibility(View.GONE);
        }
        //头像边框
        String avatarBorderUrl = user.avatarBorderUrl;
        ivAvatarBorder.setImageURI(avatarBorderUrl);
        ivAvatarBorder.setVisibility(!TextUtils.isEmpty(avatarBorderUrl) ? View.VISIBLE : View.INVISIBLE);

        // Relies on fields filled by requestUserInfo before its redraw, so the guard avatar only
        // appears on the second draw.
        if (!TextUtils.isEmpty(mAvatarGuard)) {
            ivAvatarGuard.setImageURI(mAvatarGuard);
            ivAvatarGuard.setVisibility(View.VISIBLE);
            ivAvatarGuardBorder.setVisibility(View.VISIBLE);
            ivAvatarGuardBorder.setOnClickListener(v -> {
                if (mGuardUser != null) {
                    toUserPage(mGuardUser);
                }
            });
        } else {
            ivAvatarGuard.setVisibility(View.GONE);
            ivAvatarGuardBorder.setVisibility(View.GONE);
        }

        // A room-enter background wins over the noble card border. Its height is screen width
        // divided by 3.75, e.g. 1080 px wide gives 288 px, and the info block's top margin becomes
        // 288 px minus 23 dp so the block overlaps the image's lower edge.
        if(!TextUtils.isEmpty(mEnterBgUrl)) {
            int height= (int)(WindowUtils.getScreenWidth()/3.75f);
            ivEnterBg.getLayoutParams().height= height;
            ivEnterBg.setAspectRatio(3.75f);
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) findViewById(R.id.ll_info).getLayoutParams();
            params.topMargin=height-WindowUtils.dp2Px(23);
            ivEnterBg.setImageURI(mEnterBgUrl);
        }else if(nobleData!=null&&!TextUtils.isEmpty(nobleData.cardBorder)){
            ivEnterBg.getLayoutParams().height= WindowUtils.dp2Px(150);
            ivEnterBg.setAspectRatio(2.5f);
            mEnterBgUrl=nobleData.cardBorder;
            ivEnterBg.setImageURI(mEnterBgUrl);
        }
        ivAvatar.setImageURI(user.headUrl);
        tvName.setText(user.name);
        // A mystery user gets the selected styling, loses levels, the info row and the divider,
        // and sees the open-noble button instead.
        boolean isMysteryMan = user.isMysteryMan();
        findViewById(R.id.container_user_card).setSelected(isMysteryMan);
        findViewById(R.id.iv_avatar_mask).setSelected(isMysteryMan);
        tvName.setSelected(isMysteryMan);
        tvRemark.setSelected(isMysteryMan);
        btnAt.setSelected(isMysteryMan);
        tvLv.setVisibility(isMysteryMan ? View.GONE : View.VISIBLE);
        tvLvAnchor.setVisibility(isMysteryMan ? View.GONE : View.VISIBLE);
        findViewById(R.id.user_info_ll).setVisibility(isMysteryMan ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.line).setVisibility(isMysteryMan ? View.INVISIBLE : View.VISIBLE);
        View nobleOpenView = findViewById(R.id.iv_noble_open);
        nobleOpenView.setVisibility(isMysteryMan ? View.VISIBLE:View.GONE);
        nobleOpenView.setOnClickListener(v -> NobleActivity.launch(getBaseContext()));
        if (!(isMysteryMan)) {
            tvLv.setLevel(user.level);
            tvLvAnchor.setLevel(user.levelAnchor);
            // The anchor level is shown only above 0, overriding the visibility set a few lines
            // up.
            tvLvAnchor.setVisibility(user.levelAnchor > 0 ? View.VISIBLE : View.GONE);

            // Nice ids are shown with the noble background; ordinary ids get their text set but
            // stay hidden.
            if (user.isNiceId()) {
                tvNickId.setBackgroundResource(R.drawable.bg_noble_nick_id);
                tvNickId.setTextColor(Color.parseColor("#D9B08F"));
                tvNickId.setText(AppUtils.getString(R.string.live_nice_id) + " " + user.nickId);
                tvNickId.setVisibility(View.VISIBLE);
            } else {
                tvNickId.setText(getContext().getString(R.string.user_nick_id, String.valueOf(user.nickId)));
                tvNickId.setVisibility(View.GONE);
            }
            //性别，年龄
            GenderAgeView genderAgeView = findViewById(R.id.gender_age);
            genderAgeView.setGenderAge(user);
            //所在地
            findViewById(R.id.location_rel).setSelected(!TextUtils.isEmpty(user.location));
            TextView locationView = findViewById(R.id.location);
            // When there is a space, the second space-separated token is shown: "Guangdong
            // Shenzhen" shows "Shenzhen", "A B C" shows "B". Text without a space, or that splits
            // into one piece such as "A ", is shown whole. An empty location shows a prompt on the
            // viewer's own card and "unknown" on others.
            if (!TextUtils.isEmpty(user.location)) {
                if (user.location.contains(" ")) {
                    String[] ss = user.location.split(" ");
                    if (ss.length > 1) {
                        locationView.setText(ss[1]);
                    } else {
                        locationView.setText(user.location);
                    }
                } else {
                    locationView.setText(user.location);
                }
            } else {
                locationView.setText(user.isMe() ? "填写" : "未知");
            }

        }
        //心情
        if (TextUtils.isEmpty(user.intro)) {
            tvRemark.setVisibility(View.GONE);
        } else {
            tvRemark.setText(user.intro);
            tvRemark.setVisibility(View.VISIBLE);
        }
        //质检相关 更改举报按钮文案
        if (PrefKeys.INSTANCE.getInspectMode().equals("inspect_on")) {
            tvReport.setText(R.string.share_superadmin);
        }
        //点击事件
        tvName.setOnClickListener(v -> toUserPage(user));
        ivAvatar.setOnClickListener(v -> toUserPage(user));

        // The mic button appears only when the viewer is the room anchor, the card is someone
        // else's and the host is not an audio room.
        if (isAnchor(mLoginUser.getOriginId(), mLoginUser.getOrigin()) && !user.isMe() && !(getBaseContext() instanceof AudioRoomActivity)) {//主播显示 音频房间里主播不显示
            btnMic.setVisibility(View.VISIBLE);
            btnMic.setOnClickListener(v -> {
                LiveStat.Mic.statMobileLinkCreateClick();
                // Mic connect needs API level 16 or higher; lower versions get a toast, and the
                // card closes in both cases.
                if (DeviceUtils.getSystemSDKInt() >= 16) {
                    if (mListener != null) {
                        mListener.doMicConnect(user);
                    }
                } else {
                    ToastUtil.Long(R.string.live_mic_system_low_tips);
                }
                dismiss();
            });
        } else {
            btnMic.setVisibility(View.GONE);
        }

        // The role button toggles host status when the viewer is the audio-room owner who is not
        // seated as host, and toggles admin status otherwise; the confirmation text matches the
        // user's current state in the same way.
        tvAdmin.setOnClickListener(v -> {
            SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialog) {
                @Override
                public void onPositiveActionClicked(DialogFragment fragment) {
                    super.onPositiveActionClicked(fragment);
                    if (isAudioRoomOwner()) {
                        requestAddOrCancelEmcee(user);
                    } else {
                        requestAddOrCancelAdmin(user);
                    }
                }
            };
            int msgId = 0;
            if (isAudioRoomOwner()) {
                msgId = user.getIsEmcee() ? R.string.emcee_cancel_hint : R.string.emcee_set_hint;
            } else {
                msgId = user.isAdmin() ? R.string.admin_cancel_hint : R.string.admin_set_hint;
            }
            builder.message(getContext().getString(msgId)).positiveAction(getContext().getString(R.string.setting_confirm))
                    .negativeAction(getContext().getString(R.string.setting_cancel));
            // Assumes the hosting context is a BaseActivity.
            AppUtils.showDialogFragment((BaseActivity) getBaseContext(), builder);
        });

        btnAt.setOnClickListener(v -> {
            if (getBaseContext() instanceof LiveBaseActivity) {
                ((LiveBaseActivity) getBaseContext()).onAtTa(user);
            }
            dismiss();
        });
        //关注状态
        tvFollow.setText(user.isFollow() ? R.string.user_has_followed : R.string.user_follow);
        ivFollow.setVisibility(user.isFollow() ? View.GONE : View.VISIBLE);
        if (user.isFollow()) {
            btnFollow.setOnClickListener(null);
        } else {
            btnFollow.setOnClickListener(v -> doFollowUser(user));
        }
        //关注是否显示
        btnFollow.setVisibility((isMysteryMan || user.isLiving) ? View.GONE : View.VISIBLE);
        // When mIsCurEmcee is set, the host label is shown and the admin label is left as it was.
        if (mIsCurEmcee) {
            tvEmceeLabel.setVisibility(View.VISIBLE);
        } else {
            tvAdminLabel.setVisibility(user.isAdmin() ? View.VISIBLE : View.GONE);
        }
        // On the viewer's own card, report, mute, divider and role button become INVISIBLE rather
        // than GONE, so the row keeps its layout space.
        if (user.isMe()) {
            llReport.setVisibility(View.INVISIBLE);
            llSilent.setVisibility(View.INVISIBLE);
            dividerSilent.setVisibility(View.INVISIBLE);
            tvAdmin.setVisibility(View.INVISIBLE);
        } else {
            llReport.setVisibility(View.VISIBLE);
            // The role button shows for the room anchor and for an audio-room host.
            tvAdmin.setVisibility((isOwner() || isAudioRoomEmcee()) ? View.VISIBLE : View.GONE);

            if (isAudioRoomOwner()) {
                tvAdmin.setText(user.getIsEmcee() ? R.string.emcee_cancel : R.string.emcee_set);
            } else {
                tvAdmin.setText(user.isAdmin() ? R.string.admin_cancel : R.string.admin_set);
            }

            // Mute shows only when the server gave a nonzero status and the target is not the
            // anchor; in audio rooms it shows for the anchor as well.
            if (silentStatus != 0 && (isFromAudioRoom() || !isAnchor(user.getOriginId(), user.getOrigin()))) {
                llSilent.setVisibility(View.VISIBLE);
                tvSilent.setText(silentStatus == 1 ? R.string.live_silent : R.string.live_silent_cancel);
                dividerSilent.setVisibility(View.VISIBLE);
            } else {
                llSilent.setVisibility(View.GONE);
                dividerSilent.setVisibility(View.GONE);
            }
            llReport.setOnClickListener(v -> {
                if (PrefKeys.INSTANCE.getInspectMode().equals("inspect_on")) {
                    InspectHelper.buildInspectMenu(getBaseContext(), user, mAnchor);
                } else {
                    if (mListener != null) {
                        mListener.doReport(user);
                    }
                    dismiss();
                }
            });
            // Passes the status back unchanged so the listener can tell mute from unmute.
            llSilent.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.doSilent(user, silentStatus);
                }
                dismiss();
            });
        }
        //私信 点播主
        boolean isDianBoZhu = Constants.APP_FLAG == 1;
        // Private message is hidden for mystery users, for the viewer's own card and when the app
        // flag check holds; it opens the IM session keyed by the user's platform id.
        boolean hide = isMysteryMan || user.isMe() || isDianBoZhu;
        btnMessage.setVisibility(hide ? View.GONE : View.VISIBLE);
        btnMessage.setOnClickListener(v -> {
            ARouter.getInstance().build("/im/session")
                    .withString("sessionId", user.getPlatformIdStr())
                    .withString("from", "个人卡片")
                    .navigation();
            dismiss();
        });
        //邀请连麦
        boolean isInviteMicVisible = isAudioRoomEmcee() && !user.isMe();
        btnInviteMic.setVisibility(isInviteMicVisible ? View.VISIBLE : View.GONE);
        btnInviteMic.setOnClickListener(v -> {
            if (isFromAudioRoom()) {
                ((AudioRoomActivity) getBaseContext()).onRequestInviteMic(user, 0);
            }
            dismiss();
        });
        // Must run after the mic and invite buttons have their visibility: @ is hidden when either
        // is shown, and for users who are living or have isLive equal to 1.
        hide = btnMic.getVisibility() == View.VISIBLE || btnInviteMic.getVisibility() == View.VISIBLE;
        btnAt.setVisibility((hide || user.isLiving || user.isLive == 1) ? View.GONE : View.VISIBLE);

        //泡泡视频
        if (user.isLiving) {
            ImageProviderHelper.loadAnimOfRaw(ivLiving, R.raw.ic_user_living);
        }
        btnLiving.setVisibility(user.isLiving ? View.VISIBLE : View.GONE);
        btnLiving.setOnClickListener(v -> {
            if (!(isAnchor(mLoginUser.getOriginId(), mLoginUser.getOrigin()))) {
                Activity activity = (Activity) getBaseContext();
                AppUtils.getInstance().getUserInfoProvider().toLive(activity, user.getOriginIdStr(), user.getOrigin());
            }
        });


        // The family badge shows only for non-mystery users with a badge, outside the special app.
        if (!isMysteryMan && !AppUtils.getInstance().isSpecialApp() && !TextUtils.isEmpty(user.badge)) {
            flLevel.setVisibility(View.VISIBLE);
            flLevel.setLevelAndName(user.familyLevel, user.badge);
        } else {
            flLevel.setVisibility(View.GONE);
        }
    }

    /**
     * True when the viewer is the anchor of an audio room but not seated as host; then the role
     * button manages hosts instead of admins.
     */
    final boolean isAudioRoomOwner(){
        return isFromAudioRoom() && isOwner() && !((AudioRoomActivity) getBaseContext()).isEmcee(mLoginUser);
    }

    /**
     * True when the viewer is seated as host in an audio room, as judged by
     * AudioRoomActivity.isEmcee.
     */
    private boolean isAudioRoomEmcee() {
        return isFromAudioRoom() && ((AudioRoomActivity) getBaseContext()).isEmcee(mLoginUser);
    }

    private boolean isFromAudioRoom() {
        return getBaseContext() instanceof AudioRoomActivity;
    }

    /**
     * The viewer counts as owner when their origin id and origin both match mAnchor's.
     */
    private boolean isOwner() {
        return isAnchor(mLoginUser.getOriginId(), mLoginUser.getOrigin());
    }

    /**
     * 设置，取消管理员
     */
    final void requestAddOrCancelAdmin(final User user) {
        // Flips the admin flag and label before sending. The URL and the m_ or cm_ parameter pair
        // follow the flipped state, so a user who was not admin is sent to the add URL with m_uid
        // and m_source.
        user.reverseAdmin();//更新状态
        tvAdmin.setText(user.isAdmin() ? R.string.admin_cancel : R.string.admin_set);
        String url = user.isAdmin() ? "https://api.live.example/user/manager/add" : "https://api.live.example/user/manager/cancel";
        NetRequest.getInstance().post(url, new NetworkCallback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("rid", Long.toString(mLiveChatRoomId));
                if (user.isAdmin()) {
                    params.put("m_uid", user.getOriginIdStr());
                    params.put("m_source", user.getOriginStr());
                } else {
                    params.put("cm_uid", user.getOriginIdStr());
                    params.put("cm_source", user.getOriginStr());
                }
                return params;
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Success toasts with the user's name, tells the hosting LiveBaseActivity, and
                // shows or hides the admin label to match the new state.
                ToastUtil.Short(getContext().getString(user.isAdmin() ? R.string.admin_set_tips : R.string.admin_cancel_tips, user.name));
                if (getBaseContext() instanceof LiveBaseActivity) {
                    ((LiveBaseActivity) getBaseContext()).onAddOrCancelAdminSuccess(user);
                }
                tvAdminLabel.setVisibility(user.isAdmin() ? View.VISIBLE : View.GONE);
            }

            // Codes -38 and -39 keep the flipped state and notify the activity as on success, but
            // show no toast and leave the admin label unchanged.
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                //-38 -39 为已经是,不算失败处理
                if (errorCode == -38 || errorCode == -39) {
                    if (getBaseContext() instanceof LiveBaseActivity) {
                        ((LiveBaseActivity) getBaseContext()).onAddOrCancelAdminSuccess(user);
                    }
                } else {
                    // Any other failure shows the server message and flips the flag and label back
                    // to their state before the click.
                    ToastUtil.Short(errorMessage);
                    user.reverseAdmin();//更新状态
                    tvAdmin.setText(user.isAdmin() ? R.string.admin_cancel : R.string.admin_set);
                }
            }
        }, "addOrCancelAdmin", true);
    }

    /**
     * Toggles host status on the card only; AudioRoomActivity.onRequestEmceeMic is given the user
     * to carry it out. When the card's user was the seated host and has just been cleared, the
     * host label is hidden.
     */
    final void requestAddOrCancelEmcee(final User user) {
        user.reverseEmcee();
        tvAdmin.setText(user.getIsEmcee() ? R.string.emcee_cancel : R.string.emcee_set);
        if (isFromAudioRoom()) {
            ((AudioRoomActivity) getBaseContext()).onRequestEmceeMic(user);
        }
        //取消
        if (mIsCurEmcee && !user.getIsEmcee()) {
            tvEmceeLabel.setVisibility(View.GONE);
        }
    }

    /**
     * 去个人资料页
     */
    private void toUserPage(User user) {
        // A visible progress bar means the profile hasn't loaded yet, so a tap retries the fetch
        // for mUser and shows a loading toast rather than navigating. Otherwise the page opens
        // only in an audio room or when the viewer is not the anchor, and only when isMysteryMan
        // is 0.
        if (progressBar.getVisibility() == View.VISIBLE) {
            requestUserInfo(mUser);
            ToastUtil.Short(R.string.user_info_loading);
        } else if ((getBaseContext() instanceof AudioRoomActivity || !isAnchor(mLoginUser.getOriginId(), mLoginUser.getOrigin())) && user.isMysteryMan == 0) {//非主播或者音频房间
            Activity activity = (Activity) getBaseContext();
            AppUtils.getInstance().getUserInfoProvider().toUserPage(activity, user, "live");
            dismiss();
        }
    }

    /**
     * Both the origin id and the origin must match; a null mAnchor makes this false for everyone.
     */
    public boolean isAnchor(long originId, long origin) {
        return mAnchor != null && mAnchor.getOriginId() == originId && mAnchor.getOrigin() == origin;
    }

    /**
     * Fetches the full profile of the given user in this room and redraws the card on success; no
     * onFailed is overridden here.
     */
    private void requestUserInfo(final User user) {
        NetRequest.getInstance().get("https://api.live.example/user/info", new NetworkCallback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("query_source", user.getOriginStr());
                params.put("query_source_id", user.getOriginIdStr());
                params.put("rid", Long.toString(mLiveChatRoomId));
                return params;
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Builds a new User instead of updating the passed one; origin and live flags are
                // copied from the argument, not read from the response.
                User u = new User();
                // Set before updateUserUI runs so the redraw sees it; optString gives an empty
                // string when the key is absent, which lets the noble-border fallback apply.
                mEnterBgUrl=result.optString("effectcover");
                u.id = result.optLong("uid");
                u.platformId = result.optLong("platform_id");
                u.name = result.optString("name");
                u.headUrl = result.optString("avatar");
                u.isFollow = result.optBoolean("is_follow");
                u.followedCount = result.optInt("followed_count");
                u.intro = result.optString("intro");
                u.level = result.optInt("level");
                u.levelAnchor = result.optInt("level_anchor");
                JSONObject familyInfo = result.optJSONObject("family_info");
                if (familyInfo != null) {
                    u.badge = familyInfo.optString("b");
                    u.familyLevel = familyInfo.optInt("fl");
                }

                u.originId = user.getOriginId();
                u.origin = user.getOrigin();
                u.isLiving = user.isLiving;
                u.isLive = user.isLive;

                u.isAdmin = result.optInt("m");
                u.nickId = result.optString("nick_id");
                u.isEmcee = result.optInt("emcee");
                u.isNiceNum = result.optBoolean("isnicenum");
                u.nobelLevel = result.optLong("nl");
                u.isMysteryMan = result.optInt("mysteryer");
                u.location = result.optString("location");
                u.gender = result.optString("gender");
                u.age = result.optInt("age");
                // Stored in fields before the redraw, since updateUserUI reads them from there.
                // The guard's id comes from platform_id, its origin id and origin from source_id
                // and source.
                JSONObject jsonObject = result.optJSONObject("ug");
                if (jsonObject != null) {
                    mAvatarGuard = jsonObject.optString("ga");
                    mGuardUser = new User();
                    mGuardUser.id = jsonObject.optLong("platform_id");
                    mGuardUser.originId = jsonObject.optLong("source_id");
                    mGuardUser.origin = jsonObject.optLong("source");
                }

                // The b value becomes the mute status passed to the redraw.
                int silentStatus = result.optInt("b");
                // After the redraw, if the card shows the anchor, the cached mAnchor level is
                // updated to the fetched level.
                updateUserUI(u, silentStatus);
                //更新主播等级
                if (isAnchor(mUser.getOriginId(), mUser.getOrigin())) {
                    mAnchor.level = u.level;
                }
                // Hiding the progress bar marks the profile as loaded; toUserPage checks it before
                // navigating.
                progressBar.setVisibility(View.GONE);
                //头像边框
                    String framePic = result.optString("avatar_frame_pic");
                // Runs after the redraw, so the response's frame picture decides the final avatar
                // border: shown when present, GONE otherwise.
                if (!TextUtils.isEmpty(framePic)) {
                    ivAvatarBorder.setImageURI(framePic);
                    ivAvatarBorder.setVisibility(View.VISIBLE);
                } else {
                    ivAvatarBorder.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Does nothing when no UserFollowService is registered. The first callback flips isFollow and
     * the label, the failure callback flips them back, and success notifies the hosting
     * LiveBaseActivity, removes the click handler so the button can't follow again, and records a
     * stat.
     */
    private void doFollowUser(User user) {
        UserFollowService service = ARouter.getInstance().navigation(UserFollowService.class);
        if (null != service) {
            service.followOrCancel(user, () -> {
                user.isFollow = !user.isFollow;
                tvFollow.setText(user.isFollow() ? R.string.user_has_followed : R.string.user_follow);
                ivFollow.setVisibility(user.isFollow() ? View.GONE : View.VISIBLE);
            }, result -> {
                if (getBaseContext() instanceof LiveBaseActivity) {
                    ((LiveBaseActivity) getBaseContext()).onFollowAnchorSuccess(user);
                }
                btnFollow.setOnClickListener(null);
                LiveStat.statFollow(user, "直播间");
            }, (errorCode, errorMessage) -> {
                user.isFollow = !user.isFollow;
                tvFollow.setText(user.isFollow() ? R.string.user_has_followed : R.string.user_follow);
                ivFollow.setVisibility(user.isFollow() ? View.GONE : View.VISIBLE);
            }, null);
        }
    }

    /**
     * The listener may stay null; each handler checks it before calling and still dismisses the
     * card.
     */
    public void setOnUserCardBtnClickListener(OnUserCardBtnClickListener listener) {
        mListener = listener;
    }

    /**
     * Actions the dialog hands to its host; in the click handlers each call is followed by
     * dismissing the card.
     */
    public interface OnUserCardBtnClickListener {
        void doMicConnect(User user);

        void doSilent(User user, int silentStatus);

        void doReport(User user);
    }
}
