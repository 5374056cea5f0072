/*
 * Audio-room version of the live gift box that adds a recipient strip: avatar, name, mic badge, a
 * follow button and a gift-all toggle. initGiftBox inflates and wires these views once. attach
 * must then set the recipient before any tap, because the avatar and follow handlers read it.
 * attach also resets the gift-all choice and starts a user-info request whose reply decides
 * whether the follow button appears. Actions reach the room only when the context is an
 * AudioRoomActivity.
 */
package qsbk.app.live.widget.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import qsbk.app.core.arouter.UserFollowService;
import qsbk.app.core.model.User;
import qsbk.app.core.net.NetRequest;
import qsbk.app.core.net.NetworkCallback;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveUser;
import qsbk.app.live.ui.audio.AudioRoomActivity;

/**
 * 语音房礼物箱
 */
public class AudioRoomGiftBox extends LiveGiftBox {
    private LinearLayout llAudioGiftOne;
    private SimpleDraweeView ivAudioGiftAvatar;
    private TextView tvAudioMicNum;
    private ImageView ivAudioMicNum;
    private TextView tvAudioGiftName;
    private TextView tvAudioGiftFollow;
    private TextView tvAudioGiftAllTips;
    private ImageView sbAudioGiftAll;
    /**
     * Recipient set by attach. The click handlers read it, and it is compared by identity to drop
     * replies meant for an earlier recipient.
     */
    private LiveUser mTargetUser;
    /**
     * True when the gift goes to everyone rather than to mTargetUser. It is cleared on every
     * attach.
     */
    private boolean mGiftAllSelected;

    public AudioRoomGiftBox(Context context) {
        super(context);
    }

    public AudioRoomGiftBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioRoomGiftBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initGiftBox() {
        super.initGiftBox();
        // Pushes the inherited tvExp 56 dp down, which requires its layout params to be margin
        // params.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tvExp.getLayoutParams();
        lp.topMargin = WindowUtils.dp2Px(56);

        // The stub is inflated only while it is still in the hierarchy. After inflation it is
        // replaced, so a repeated lookup returns null and inflation is skipped.
        ViewStub llAudioRoomGiftBox = findViewById(R.id.view_stub_audio_gift_box);
        if (llAudioRoomGiftBox != null) {
            llAudioRoomGiftBox.inflate();
        }
        bgGiftBox.setBackgroundResource(R.drawable.live_audio_gift_box_bg);
        llAudioGiftOne = findViewById(R.id.ll_audio_gift_one);
        ivAudioGiftAvatar = findViewById(R.id.audio_gift_avatar);
        tvAudioMicNum = findViewById(R.id.tv_audio_gift_mic_num);
        ivAudioMicNum = findViewById(R.id.iv_audio_gift_mic_num);
        tvAudioGiftName = findViewById(R.id.audio_gift_name);
        tvAudioGiftFollow = findViewById(R.id.audio_gift_follow);
        tvAudioGiftAllTips = findViewById(R.id.audio_gift_all_tips);
        sbAudioGiftAll = findViewById(R.id.sb_audio_gift_all);

        // Closes the gift chooser before handing the recipient to the activity's user-name
        // handler. It depends on attach having set mTargetUser.
        ivAudioGiftAvatar.setOnClickListener(view -> {
            if (getContext() instanceof AudioRoomActivity) {
                ((AudioRoomActivity) getContext()).mGiftSendPresenter.hideChooseGift();
                ((AudioRoomActivity) getContext()).onUserNameClicked(mTargetUser.convertToUser());
            }
        });

        // The button is hidden at once, before any follow result. Only a later attach and its
        // user-info reply can show it again.
        tvAudioGiftFollow.setOnClickListener(view -> {
            tvAudioGiftFollow.setVisibility(View.GONE);
            doFollowUser();
        });

        // Switching to gift-all shows the tip, hides the single-user strip and ends continuous
        // sending in the room. Switching back restores only the strip.
        sbAudioGiftAll.setOnClickListener(view -> {
            mGiftAllSelected = !mGiftAllSelected;
            sbAudioGiftAll.setSelected(mGiftAllSelected);
            if (mGiftAllSelected) {
                tvAudioGiftAllTips.setVisibility(VISIBLE);
                llAudioGiftOne.setVisibility(GONE);
                //切换为全体礼物时关闭连送
                if (getContext() instanceof AudioRoomActivity) {
                    ((AudioRoomActivity) getContext()).mGiftSendPresenter.hideSendContinue();
                }
            } else {
                tvAudioGiftAllTips.setVisibility(GONE);
                llAudioGiftOne.setVisibility(VISIBLE);
            }
        });
        // Set after super.initGiftBox so this box's value replaces whatever the parent assigned.
        mBalanceSwitchOn = false;
    }

    /**
     * @param micNum >0 表示麦上用户的麦位，否则为普通用户
     */
    public void attach(LiveUser user, int micNum) {
        // Resets all per-recipient state first, so a gift-all choice made for an earlier recipient
        // never carries over.
        mTargetUser = user;
        //送全体礼物标识置为 false
        mGiftAllSelected = false;
        sbAudioGiftAll.setSelected(false);
        tvAudioGiftAllTips.setVisibility(GONE);
        llAudioGiftOne.setVisibility(VISIBLE);
        ivAudioGiftAvatar.setImageURI(user.getAvatar());
        tvAudioGiftName.setText(user.getName());
        // The follow button stays hidden until requestUserInfo reports that the recipient is not
        // followed.
        tvAudioGiftFollow.setVisibility(GONE);
        // A positive micNum such as 3 shows "3" as text. Zero or less shows the icon badge
        // instead.
        if (micNum > 0) {
            tvAudioMicNum.setVisibility(VISIBLE);
            tvAudioMicNum.setText(String.valueOf(micNum));
            ivAudioMicNum.setVisibility(GONE);
        } else {
            tvAudioMicNum.setVisibility(GONE);
            ivAudioMicNum.setVisibility(VISIBLE);
        }
        requestUserInfo();
    }

    public LiveUser getAttachUser() {
        return mTargetUser;
    }

    public boolean isGiftAllSelected() {
        return mGiftAllSelected;
    }

    private void requestUserInfo() {
        // Captures the recipient at request time, so the params and the reply check refer to this
        // user even if attach runs again meanwhile.
        final LiveUser requestUser = mTargetUser;
        NetRequest.getInstance().get("https://live.example/user/info", new NetworkCallback() {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("query_source", String.valueOf(requestUser.getOrigin()));
                params.put("query_source_id", String.valueOf(requestUser.getOriginId()));
                return params;
            }

            @Override
            public void onSuccess(JSONObject resp) {
                // Shows the button only if the recipient is unchanged and is_follow is false or
                // absent, since optBoolean defaults to false.
                if (requestUser == mTargetUser && !resp.optBoolean("is_follow")) {
                    tvAudioGiftFollow.setVisibility(View.VISIBLE);
                }
            }
        }, "", true);
    }

    //执行关注操作
    private void doFollowUser() {
        UserFollowService service = ARouter.getInstance().navigation(UserFollowService.class);
        // Without a follow service, nothing is sent.
        if (service != null) {
            User user = mTargetUser.convertToUser();
            service.followOrCancel(user, null, response -> {
                if (getContext() instanceof AudioRoomActivity) {
                    // The user is marked as followed before the activity is notified, so its
                    // handler sees the new state.
                    user.isFollow = true;
                    ((AudioRoomActivity) getContext()).onFollowAnchorSuccess(user);
                }
            }, null, null);
        }
    }

    @Override
    public void switchBgCorner(boolean radius) {
        // Rounded mode uses the drawable; otherwise it uses the flat colour that
        // getGiftBoxBackground also returns.
        bgGiftBox.setBackgroundResource(radius ? R.drawable.live_audio_gift_box_bg : R.color.live_audio_gift_box_bg);
    }

    @Override
    protected void setGiftSendBtnBg() {
        super.setGiftSendBtnBg();
        // Runs after the parent's styling, so the send-count view ends up hidden whatever the
        // parent set.
        tvSendCount.setVisibility(GONE);
    }

    @Override
    public int getGiftBoxBackground() {
        return R.color.live_audio_gift_box_bg;
    }
}
