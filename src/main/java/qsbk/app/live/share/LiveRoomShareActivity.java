/*
 * Reads the room passed as DATA and makes sure a share picture URL is set. It then either shares
 * at once to the FROM target or waits for one of the four buttons. Each request goes through
 * share, which loads the bitmap before sending. The overridden cancel and failure notifications
 * report the outcome and then close the screen.
 */
package qsbk.app.live.share;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;

import qsbk.app.R;
import qsbk.app.core.arouter.ARouterConstants;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.Share;

/**
 * The room's share screen (the route that toShare opens): shares the room's cover to the target
 * that FROM names (1 WeChat, 2 moments, 4 QQ, 5 Qzone, the codes of the share items), or, without
 * one, to the target the user picks here.
 */
@Route(path = ARouterConstants.Path.Live.SHARE)
public class LiveRoomShareActivity extends LiveShareActivity {
    /**
     * The target code of the latest share request, as passed to share.
     */
    private String mTarget;

    @Override
    protected int getLayoutId() {
        return R.layout.live_activity_room_share;
    }

    @Override
    protected void initView() {
        View.OnClickListener pick = v -> {
            int id = v.getId();
            // Any button other than WeChat, moments or QQ maps to "5", so the Qzone button works
            // by being the fall-through case.
            share(id == R.id.live_share_wechat ? "1" : id == R.id.live_share_moments ? "2"
                    : id == R.id.live_share_qq ? "4" : "5");
        };
        findViewById(R.id.live_share_wechat).setOnClickListener(pick);
        findViewById(R.id.live_share_moments).setOnClickListener(pick);
        findViewById(R.id.live_share_qq).setOnClickListener(pick);
        findViewById(R.id.live_share_qzone).setOnClickListener(pick);
    }

    @Override
    protected void initData() {
        CommonVideo video = (CommonVideo) getIntent().getSerializableExtra(ARouterConstants.Param.Common.DATA);
        // Without a room there is nothing to share, so the screen closes before any field is set.
        if (video == null) {
            finish();
            return;
        }
        // A room without share data still gets an empty Share, so the picture URL below has
        // somewhere to go.
        mShare = video.share != null ? video.share : new Share();
        if (TextUtils.isEmpty(mShare.imageUrl)) {
            // The thumb URL is preferred; the pic URL is used only when the thumb URL is empty.
            mShare.imageUrl = !TextUtils.isEmpty(video.getThumbUrl()) ? video.getThumbUrl() : video.getPicUrl();
        }
        mFrom = "live";
        String target = getIntent().getStringExtra(ARouterConstants.Param.Common.FROM);
        // A FROM extra shares straight away; without one, the screen waits for a button tap.
        if (target != null) {
            share(target);
        }
    }

    private void share(String target) {
        mTarget = target;
        // Every target sends mShareBitmap, so each send runs only inside the load callback.
        getShareBitmapFromUrl(mShare.imageUrl, () -> {
            // The load finishes asynchronously, so a screen already closing, for example after an
            // earlier failure, skips the send.
            if (isFinishing()) return;
            // A code matching no case sends nothing and leaves the screen open.
            switch (target) {
                case "1":
                    shareToWechat();
                    break;
                case "2":
                    shareToWechatTimeline();
                    break;
                case "4":
                    // The QQ paths set mShareType here because shareImageToQQ and
                    // shareImageToQQZone do not set it, unlike the WeChat helpers.
                    mShareType = "qq";
                    shareImageToQQ();
                    break;
                case "5":
                    mShareType = "qzone";
                    shareImageToQQZone();
                    break;
            }
        });
    }

    @Override
    protected void notifyCancel() {
        // Reports the cancel to the callbacks and the stats first, then closes the screen.
        super.notifyCancel();
        finish();
    }

    @Override
    protected void notifyFailed() {
        // Reports the failure first, then closes, so a failed load or send never leaves the screen
        // waiting.
        super.notifyFailed();
        finish();
    }
}
