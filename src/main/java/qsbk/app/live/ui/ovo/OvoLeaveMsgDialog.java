/*
 * A dialog that lets the logged-in user leave one canned message for an anchor. The message pool
 * starts from the busy or offline defaults, chosen by the Ovo's state. requestConfig, called from
 * initData, may then replace the pool, the avatar, the title and the follow state with server
 * values. The selected message is shown in mMsgTv; tapping it toggles a popup listing the other
 * messages, held in mUnSelectedMsgs, which updateMsgTv rebuilds in place on every change. Sending
 * posts the shown text and dismisses the dialog on success.
 */
package qsbk.app.live.ui.ovo;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.adapter.base.BaseQuickAdapter;
import qsbk.app.core.adapter.base.BaseViewHolder;
import qsbk.app.core.arouter.UserFollowService;
import qsbk.app.core.model.Ovo;
import qsbk.app.core.model.User;
import qsbk.app.core.net.NetworkRequestBuilder;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.provider.UserInfoProviderHelper;
import qsbk.app.core.utils.CollectionHelper;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.stat.OvoStat;

public class OvoLeaveMsgDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Shared by all instances and only ever copied into mMsgs, so a server-supplied pool never
     * alters these defaults.
     */
    private static final List<String> DEFAULT_OFFLINE_MSGS = new ArrayList<>();
    private static final List<String> DEFAULT_BUSY_MSGS = new ArrayList<>();
    private final User mUser;
    private final Ovo mOvo;
    private TextView mMsgTv, mTitleTv;
    private SimpleDraweeView mAnchorAvatarSdv, mUserAvatarSdv;
    private Button mFollowBtn;
    private ImageView mMsgIndIv;
    private PopupWindow mMsgPw;
    private OvoLeaveMsgAdapter mMsgAdapter;
    /**
     * mMsgs is the full pool. mUnSelectedMsgs is that pool minus the selected entry, and it is the
     * list the popup adapter holds, so it is cleared and refilled rather than replaced.
     */
    private final List<String> mMsgs = new ArrayList<>();
    private final List<String> mUnSelectedMsgs = new ArrayList<>();
    /**
     * Index into mMsgs, not into mUnSelectedMsgs.
     */
    private int mSelectedPosition = 0;

    static {
        DEFAULT_OFFLINE_MSGS.add("千言万语不如视频聊聊，我就坐等跟你视频");
        DEFAULT_OFFLINE_MSGS.add("hi，美女，看到消息跟我说一声哦~");
        DEFAULT_OFFLINE_MSGS.add("美女快来呀，等着跟你视频呢");
        DEFAULT_OFFLINE_MSGS.add("非你不聊了，看到消息速回！");
        DEFAULT_OFFLINE_MSGS.add("只喜欢你，只想跟你聊天，快点回我~");

        DEFAULT_BUSY_MSGS.add("千言万语不如视频聊聊，我就坐等跟你视频");
        DEFAULT_BUSY_MSGS.add("hi，美女，看到消息跟我说一声哦~");
        DEFAULT_BUSY_MSGS.add("好不容易看上你，没想到你在通话中");
        DEFAULT_BUSY_MSGS.add("可以跟我聊会天吗？");
        DEFAULT_BUSY_MSGS.add("在跟谁聊天呢？");
    }

    public OvoLeaveMsgDialog(Context context, User user, Ovo ovo) {
        super(context);
        this.mUser = user;
        this.mOvo = ovo;
        mMsgs.addAll(mOvo.isBusy() ? DEFAULT_BUSY_MSGS : DEFAULT_OFFLINE_MSGS);
    }

    /**
     * Returns null without showing anything when there is no logged-in user; callers treat null as
     * failure.
     */
    public static OvoLeaveMsgDialog display(Context context, Ovo ovo) {
        User user = UserInfoProviderHelper.getUser();
        if (user != null) {
            OvoLeaveMsgDialog dialog = new OvoLeaveMsgDialog(context, user, ovo);
            dialog.show();
            VdsAgent.showDialog(dialog);
            return dialog;
        } else {
            return null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ovo_leave_msg;
    }

    @Override
    protected void initView() {
        mAnchorAvatarSdv = findViewById(R.id.ovo_leave_msg_dialog_sdv_anchor_avatar);
        mFollowBtn = findViewById(R.id.ovo_leave_msg_dialog_btn_follow);
        mTitleTv = findViewById(R.id.ovo_message_dialog_tv_title);
        mUserAvatarSdv = findViewById(R.id.ovo_leave_msg_dialog_sdv_user_avatar);
        mMsgTv = findViewById(R.id.ovo_leave_msg_dialog_tv_msg);
        mMsgIndIv = findViewById(R.id.ovo_leave_msg_dialog_iv_msgs_ind);

        User anchor = mOvo.author;
        mAnchorAvatarSdv.setImageURI(anchor.headUrl);
        mUserAvatarSdv.setImageURI(mUser.headUrl);

        // INVISIBLE rather than GONE keeps the button's layout space. requestConfig may later
        // override this state with the server's is_follow value.
        mFollowBtn.setVisibility(anchor.isFollow() ? View.INVISIBLE : View.VISIBLE);
        VdsAgent.onSetViewVisibility(mFollowBtn, anchor.isFollow() ? View.INVISIBLE : View.VISIBLE);
        mFollowBtn.setOnClickListener(this);

        // mMsgAdapter is still null here, so this call only fills the lists and the text view.
        updateMsgTv(0);
        mMsgTv.setOnClickListener(this);

        findViewById(R.id.ovo_leave_msg_dialog_btn_send).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.ovo_leave_msg_dialog_btn_follow) {
            follow();
        } else if (id == R.id.ovo_leave_msg_dialog_tv_msg) {
            showSelectableMsgs();
        } else if (id == R.id.ovo_leave_msg_dialog_btn_send) {
            sendMsg();
        }
    }

    private void follow() {
        UserFollowService followService = ARouter.getInstance().navigation(UserFollowService.class);
        if (followService != null) {
            // Only a successful response hides the button; on failure the button stays visible so
            // the user can retry.
            followService.followOrCancel(mOvo.author, null, response -> {
                mFollowBtn.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(mFollowBtn, View.INVISIBLE);
            }, null, null);
        }
    }

    /**
     * Copies the pool and removes the selected index, so the popup lists only the alternatives.
     * For example, a pool of 5 with position 2 leaves pool entries 0, 1, 3 and 4 in that order.
     * Position must lie in [0, mMsgs.size()), so an empty pool would throw; requestConfig only
     * swaps in a non-empty list.
     */
    private void updateMsgTv(int position) {
        mSelectedPosition = position;
        mUnSelectedMsgs.clear();
        mUnSelectedMsgs.addAll(mMsgs);
        String selectedMsg = mUnSelectedMsgs.remove(mSelectedPosition);
        mMsgTv.setText(selectedMsg);

        if (mMsgAdapter != null) {
            mMsgAdapter.notifyDataSetChanged();
        }
    }

    private void showSelectableMsgs() {
        // The popup and adapter are built on the first tap and reused afterwards; the adapter
        // keeps referencing mUnSelectedMsgs.
        if (mMsgPw == null) {
            final Context context = getContext();
            RecyclerView rv = new RecyclerView(context);
            rv.setLayoutManager(new LinearLayoutManager(context));

            mMsgAdapter = new OvoLeaveMsgAdapter(mUnSelectedMsgs);
            mMsgAdapter.setOnItemClickListener((adapter, view, position) -> {
                // the list omits the selected message, so map back to the full list index
                int msgPos = position >= mSelectedPosition ? position + 1 : position;
                // Worked example: with mSelectedPosition=2, popup row 2 maps to pool index 3,
                // while row 1 stays at 1.
                updateMsgTv(msgPos);

                // Dismissing triggers the listener below, which restores the background and the
                // arrow.
                mMsgPw.dismiss();
            });
            rv.setAdapter(mMsgAdapter);

            mMsgPw = new PopupWindow(rv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // With clipping disabled, the drop-down may extend beyond the screen bounds instead of
            // being squeezed.
            mMsgPw.setClippingEnabled(false);
            mMsgPw.setOnDismissListener(() -> {
                mMsgTv.setBackgroundResource(R.drawable.ovo_leave_msg_item_bg_msg_selected);
                mMsgIndIv.setRotation(0);
            });
        }

        // Each tap on the message text toggles the popup open or closed.
        if (mMsgPw.isShowing()) {
            mMsgPw.dismiss();
        } else {
            mMsgPw.showAsDropDown(mMsgTv);
            VdsAgent.showAsDropDown(mMsgPw, mMsgTv);
            mMsgPw.setFocusable(true);
            mMsgPw.setTouchable(true);
            mMsgPw.setOutsideTouchable(true);

            // The arrow flips while the list is open, and the message background switches to its
            // top-segment shape to join the list below it.
            mMsgIndIv.setRotation(180);
            mMsgTv.setBackgroundResource(R.drawable.ovo_leave_msg_item_bg_msg_top);
        }
    }

    private void sendMsg() {
        // Sends whatever text is currently shown, which is the selected message.
        final String msg = mMsgTv.getText().toString();
        // Identifies the sender and the anchor by their origin id and source strings. On success
        // it toasts, records the stat and dismisses; on failure it only toasts, leaving the dialog
        // open for another try.
        NetworkRequestBuilder.url("https://api.example/v1/onematch/leave_message/send")
                .method(1)
                .params("source_id", mUser.getOriginIdStr())
                .params("source", mUser.getOriginStr())
                .params("anchor_source_id", mOvo.getOriginIdStr())
                .params("anchor_source", mOvo.getOriginStr())
                .params("message", msg)
                .onSuccess((NetworkRequestBuilder.OnSuccessCallback) response -> {
                    ToastUtil.Short("留言成功");
                    OvoStat.statLeaveMsg(mOvo.author, msg);
                    dismiss();
                })
                .onFailed((errcode, msg1) -> {
                    ToastUtil.Short("留言失败");
                })
                .request();
    }

    @Override
    protected void initData() {
        requestConfig();
    }

    /**
     * Bound to the dialog's lifecycle. Nothing changes unless err is 0. The avatar and title are
     * overridden only when non-empty, while is_follow is always applied.
     */
    private void requestConfig() {
        NetworkRequestBuilder.url("https://api.example/v1/onematch/leave_message/info")
                .lifecycle(this)
                .params("source_id", mUser.getOriginIdStr())
                .params("source", mUser.getOriginStr())
                .params("anchor_source_id", mOvo.getOriginIdStr())
                .params("anchor_source", mOvo.getOriginStr())
                .onSuccess((NetworkRequestBuilder.OnSuccessCallback) response -> {
                    int err = response.getSimpleDataInt("err");
                    if (err == 0) {
                        String anchorAvatar = response.getSimpleDataStr("anchor_avatar");
                        if (!TextUtils.isEmpty(anchorAvatar)) {
                            mAnchorAvatarSdv.setImageURI(anchorAvatar);
                        }

                        String anchorMessage = response.getSimpleDataStr("anchor_message");
                        if (!TextUtils.isEmpty(anchorMessage)) {
                            mTitleTv.setText(anchorMessage);
                        }

                        boolean isFollow = response.getSimpleDataBoolean("is_follow");
                        mFollowBtn.setVisibility(isFollow ? View.INVISIBLE : View.VISIBLE);
                        VdsAgent.onSetViewVisibility(mFollowBtn, isFollow ? View.INVISIBLE : View.VISIBLE);

                        // A non-empty server list replaces the pool and resets the selection to 0,
                        // since the old index may not exist in the new list; otherwise the
                        // defaults stay.
                        List<String> userMessage = BaseResponseExKt.getListResponse(response, "user_message", new TypeToken<List<String>>() { });
                        if (CollectionHelper.isNotNullAndEmpty(userMessage)) {
                            mMsgs.clear();
                            mMsgs.addAll(userMessage);
                            updateMsgTv(0);
                        }
                    }
                })
                .request();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    private static class OvoLeaveMsgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public OvoLeaveMsgAdapter(List<String> data) {
            super(R.layout.item_ovo_leave_msg, data);
        }

        @Override
        protected void convert(BaseViewHolder holder, String item) {
            // Gives the last row the bottom-segment background; for example, with 4 rows, position
            // 3 gets it.
            int bgRes = (holder.getAdapterPosition() == (getData().size() - 1)) ? R.drawable.ovo_leave_msg_item_bg_msg_bottom : R.drawable.ovo_leave_msg_item_bg_msg;
            holder.setText(R.id.ovo_leave_msg_item_tv, item)
                    .setBackgroundResource(R.id.ovo_leave_msg_item_tv, bgRes);
        }
    }
}
