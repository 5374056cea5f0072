package qsbk.app.live.ui;

import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import java.util.LinkedList;
import java.util.List;
import qsbk.app.core.model.User;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.web.ui.WebInterface;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveMessage;
import qsbk.app.live.model.LiveUser;
import qsbk.app.live.presenter.DecorPresenter;
import qsbk.app.live.presenter.mic.PkPresenter;
import qsbk.app.live.receiver.PhoneStateReceiver;
import qsbk.app.live.ui.helper.LiveMessageListener;
import qsbk.app.live.widget.UserCardDialog;

public abstract class LiveBaseActivity extends StreamMediaActivity implements View.OnClickListener, View.OnTouchListener, UserCardDialog.OnUserCardBtnClickListener, LiveMessageListener, WebInterface, PhoneStateReceiver.OnPhoneStateListener {

    public User mUser; // 我
    protected SVGAImageView frameViewGuard;
    protected TextView btnFollowAnchor;
    protected LinearLayout llTipsFollowAnchor;
    protected List<LiveMessage> mLiveMessages = new LinkedList<>();//直播间消息列表
    public DecorPresenter mDecorPresenter;
    public PkPresenter mPkPresenter;

    public void onFollowAnchorSuccess(User anchor) {
        // Follow state, UI and the follow message apply only when the followed user is this room's
        // anchor, matched by both origin id and origin.
        if (isAnchor(anchor)) {
            anchor.isFollow = true;
            if (llTipsFollowAnchor != null) {
                llTipsFollowAnchor.setVisibility(View.GONE);
                // Each visibility change on these views is also reported to VdsAgent.
                VdsAgent.onSetViewVisibility(llTipsFollowAnchor, View.GONE);
            }
            mDecorPresenter.layoutUserInfoBg();
            if (frameViewGuard != null) {
                final SVGAParser parser = SVGAParser.Companion.shareParser();
                // The shared parser is initialised with the application context before decoding
                // from assets.
                parser.init(AppUtils.getInstance().getAppContext());
                // Both a decode failure and the end of playback go through onGuardSVGAAnimEnd, so
                // the follow button always ends up visible and selected.
                parser.decodeFromAssets("live_follow_guard_anim.svga", new SVGAParser.ParseCompletion() {
                    @Override
                    public void onError() {
                        onGuardSVGAAnimEnd();
                    }

                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                        frameViewGuard.setImageDrawable(drawable);
                        frameViewGuard.setVisibility(View.VISIBLE);
                        // Playing a single loop is what lets onFinished fire and restore the
                        // views.
                        frameViewGuard.setLoops(1);
                        frameViewGuard.setCallback(new SVGACallback() {
                            @Override
                            public void onPause() {
                            }

                            @Override
                            public void onFinished() {
                                onGuardSVGAAnimEnd();
                            }

                            @Override
                            public void onRepeat() {

                            }

                            @Override
                            public void onStep(int frame, double v1) {

                            }
                        });
                        frameViewGuard.startAnimation();
                        // INVISIBLE rather than GONE keeps the button's layout space while the
                        // guard animation plays over it.
                        btnFollowAnchor.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(btnFollowAnchor, View.INVISIBLE);
                        ObjectAnimator.ofFloat(findViewById(R.id.ll_anchor), View.ALPHA, 1, 0).setDuration(1200).start();
                    }

                    private void onGuardSVGAAnimEnd() {

                        if (frameViewGuard != null) {
                            frameViewGuard.setVisibility(View.GONE);
                        }
                        if (btnFollowAnchor != null) {
                            btnFollowAnchor.setVisibility(View.VISIBLE);
                            VdsAgent.onSetViewVisibility(btnFollowAnchor, View.VISIBLE);
                            btnFollowAnchor.setSelected(true);
                        }
                        View anchorView = findViewById(R.id.ll_anchor);
                        // The anchor block is faded back in only once the 1200 ms fade-out has
                        // brought it fully to zero alpha.
                        if (anchorView != null && anchorView.getAlpha() == 0) {
                            ObjectAnimator.ofFloat(anchorView, View.ALPHA, 0, 1).setDuration(400).start();
                        }
                    }
                });
            } else if (btnFollowAnchor != null) {
                btnFollowAnchor.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(btnFollowAnchor, View.VISIBLE);
                btnFollowAnchor.setSelected(true);
            }
            sendLiveMessageAndRefreshUI(LiveMessage.createFollowMessage(mUser.getOriginId(), anchor.getOriginId()));
        }

        // This runs for any followed user, not only this room's anchor, so PK members' follow
        // state is refreshed too.
        if (isInPkMode()) {
            // 关注后更新pk成员的关注状态
            mPkPresenter.refreshAnchorFollowStatus(anchor);
        }
    }

    /**
     * 添加管理员或取消管理员成功
     */
    public void onAddOrCancelAdminSuccess(User user){
        // Cached messages are updated before the admin message is sent and shown.
        onAdminStatusUpdate(user);

        sendLiveMessageAndRefreshUI(LiveMessage.createAdminMessage(mUser.getOriginId(), user.getOriginId(), user.getOrigin(), user.isAdmin()));
    }

    /**
     * 更新管理员身份
     */
    public void onAdminStatusUpdate(User user) {
        for (LiveMessage liveMessage: mLiveMessages) {
            // Messages are matched by origin id alone, and messages without a user are skipped.
            if (liveMessage.getUserId() == user.getOriginId() && liveMessage.getUser() != null) {
                liveMessage.getUser().isManager = user.isAdmin;
            }
        }
    }

    public boolean isMe(LiveMessage message) {
        return message.getUserId() == mUser.getOriginId() && message.getOrigin() == mUser.getOrigin();
    }

    /**
     * A null user gives false here, while the User overload needs a non-null argument.
     */
    public boolean isMe(LiveUser user) {
        return user != null && user.getOriginId() == mUser.getOriginId() && user.getOrigin() == mUser.getOrigin();
    }

    public boolean isMe(User user) {
        return mUser.getOriginId() == user.getOriginId() && mUser.getOrigin() == user.getOrigin();
    }

    public boolean isAnchor() {
        return isAnchor(mUser);
    }

    public boolean isAnchor(User user) {
        return isAnchor(user.getOriginId(), user.getOrigin());
    }

    public boolean isAnchor(LiveMessage message) {
        return isAnchor(message.getUserId(), message.getOrigin());
    }

    public boolean isAnchor(long userId, long origin) {
        User anchor = getAnchor();
        // Returns false while no anchor is set.
        return anchor != null && anchor.getOriginId() == userId && anchor.getOrigin() == origin;
    }

    public boolean onSingleTap(){
        // When forwardIfNotLogin returns true, the back-press interception is not tried.
        return forwardIfNotLogin() || onInterceptBackPressed();
    }

    public void receiveMessageAndRefreshUI(LiveMessage liveMessage) {
        receiveMessageAndRefreshUI(liveMessage, true);
    }

}
