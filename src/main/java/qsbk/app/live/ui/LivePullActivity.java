package qsbk.app.live.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.model.User;
import qsbk.app.core.net.Callback;
import qsbk.app.core.net.response.BaseResponse;
import qsbk.app.core.net.response.BaseResponseExKt;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.TimeDelta;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.R;
import qsbk.app.live.presenter.stream.OnStreamMediaPullListener;
import qsbk.app.live.presenter.stream.OnStreamMediaPullStateListener;

/**
 * The viewer's live room. It opens from /live/detail with the room ("live") or the anchor
 * ("userId"), loads the room's detail, plays the anchor's stream and joins the room's socket.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Path.Live.DETAIL)
public class LivePullActivity extends LiveBaseActivity {

    /** 2: opened from a feed. */
    public int mFrom;
    public String mStatSource;
    public int mStateTapIndex;

    private String mLiveUserId;
    private long mLiveUserSource = 2L;
    private TimeDelta mWatchLiveTime;
    private boolean mPkStreamSize;

    @Override
    protected int getLayoutId() {
        return R.layout.live_pull_activity;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        mLive = (CommonVideo) intent.getSerializableExtra("live");
        if (mLive == null) {
            // the route /live/detail hands the room over as "data"
            mLive = (CommonVideo) intent.getSerializableExtra("data");
        }
        mLiveUserId = intent.getStringExtra("userId");
        mLiveUserSource = intent.getLongExtra("userSource", 2L);
        mFrom = intent.getIntExtra("from", 0);
        mStatSource = intent.getStringExtra("state_source");
        mStateTapIndex = intent.getIntExtra("state_tap_index", 0);
        mScheduleNextRenderTarget = intent.getStringExtra("next");
        mScheduleNextWebUrl = intent.getStringExtra("url");

        // Nothing to watch without a room or an anchor.
        if (mLive == null && TextUtils.isEmpty(mLiveUserId)) {
            finish();
            return;
        }
        mStreamMediaPresenter.init((android.view.TextureView) getCameraView(), new PullStateListener());
        super.initData();
        mWatchLiveTime = new TimeDelta();

        if (mLive != null && mLive.isValidLive()) {
            toLoadLive();
        }
        loadLiveData();
    }

    /**
     * Asks the server for the room's detail; the first answer starts the room, later ones only
     * refresh the anchor.
     */
    private void loadLiveData() {
        final boolean loaded = mLiving;
        AppUtils.getInstance().getUserInfoProvider().networkRequest("liveDetail", new Callback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                if (mLive != null && mLive.author != null) {
                    map.put("creator_id", String.valueOf(mLive.author.getOriginId()));
                    map.put("creator_source", String.valueOf(mLive.author.getOrigin()));
                } else {
                    map.put("creator_id", mLiveUserId);
                    map.put("creator_source", Long.toString(mLiveUserSource));
                }
                return map;
            }

            @Override
            public void onSuccess(BaseResponse response) {
                CommonVideo live = BaseResponseExKt.getResponse(response, new TypeToken<CommonVideo>() {
                });
                if (live == null || isFinishing()) {
                    return;
                }
                if (live.share == null && mLive != null) {
                    live.share = mLive.share;
                }
                mLive = live;
                // a room entered without its Live (by position or anchor) learns its id here
                mLiveRoom.roomId = getRoomId();
                if (!loaded) {
                    toLoadLive();
                }
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // -1500: the room has ended.
                if (errorCode == -1500) {
                    showLiveEndLayout();
                } else {
                    ToastUtil.Short(errorMessage);
                }
            }
        });
    }

    private void toLoadLive() {
        if (mLive.author != null) {
            tvName.setText(mLive.author.getName());
            ivAvatar.setImageURI(mLive.getAuthorAvatar());
            tvNickId.setText(mLive.author.nickId);
        }
        if (mLive.status == 0) {
            showLiveEndLayout();
            return;
        }
        mLiving = true;
        mLiveStreamId = mLive.streamId;
        mOnlineUserCount = Math.max(1, mLive.visitorsCount);
        showLiveStartLayout();
        toStartLive();
    }

    /**
     * Plays the anchor's stream (the room through TRTC, a bare URL through ExoPlayer) and connects
     * the room's socket.
     */
    @Override
    public void toStartLive() {
        if (mLive == null) {
            return;
        }
        mPkStreamSize = false;
        getStreamMediaPullPresenter().startLive(mLive.getLiveUrl(), String.valueOf(getRoomId()), 0, getRoomId() > 0 ? 1 : 0);
        tryConnectWebSocket();
    }

    private OnStreamMediaPullListener getStreamMediaPullPresenter() {
        return (OnStreamMediaPullListener) mStreamMediaPresenter;
    }

    /**
     * True while the stream has the PK shape (two anchors side by side, wider than high).
     */
    public boolean isPkStreamSize() {
        return mPkStreamSize;
    }

    /**
     * Back to the single anchor's view when the anchor's video goes off.
     */
    public void changeToCommonLiveView() {
        mPkStreamSize = false;
        showLoadingBackground();
    }

    /**
     * Leaves this room and opens the one swiped to.
     */
    public void switchLive(CommonVideo live) {
        if (live == null) {
            return;
        }
        passiveCloseLive();
        doDisconnectLiveChatRoom();
        Intent intent = new Intent(this, LivePullActivity.class);
        intent.putExtra("live", live);
        intent.putExtra("state_source", mStatSource);
        startActivity(intent);
        finish();
    }

    @Override
    public void doClose(Boolean fromServer) {
        // Back and the close button first close an open layer; a stop (null) closes at once.
        if (fromServer != null && onInterceptBackPressed()) {
            return;
        }
        toCloseLive();
    }

    public void toCloseLive() {
        passiveCloseLive();
        doDisconnectLiveChatRoom();
        doConfirm(false);
    }

    @Override
    public void doConfirm(boolean fromServer) {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void passiveCloseLive() {
        mLiving = false;
        getStreamMediaPullPresenter().stopLive(true);
    }

    @Override
    public User getAnchor() {
        return mLive != null ? mLive.author : null;
    }

    @Override
    public long getAnchorId() {
        if (getAnchor() != null) {
            return getAnchor().getOriginId();
        }
        try {
            return Long.parseLong(mLiveUserId);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The room's sound stops during a phone call and comes back after it.
     */
    @Override
    public void onCallOffHook() {
        getStreamMediaPullPresenter().setVolume(0);
    }

    @Override
    public void onCallIdle() {
        getStreamMediaPullPresenter().setVolume(1);
    }

    @Override
    public boolean onInterceptTapPressed() {
        return onSingleTap();
    }

    @Override
    protected String provideFrom() {
        return "直播间";
    }

    /** The bottom bar's love button sends a love, as a tap on the room does (doSendLove). */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_love) {
            doSendLove();
        }
    }

    private class PullStateListener implements OnStreamMediaPullStateListener {
        @Override
        public void onBuffering() {
            showConnectingDelayed();
        }

        @Override
        public void onConnect() {
            hideConnecting();
        }

        @Override
        public void onError() {
            showConnecting();
        }

        @Override
        public void onEnterRoom() {
            hideConnecting();
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            mPkStreamSize = width > height;
        }

        @Override
        public void onRenderedFirstFrame(int width, int height) {
            hideConnecting();
            mPkStreamSize = width > height;
        }

        @Override
        public void onPlayerError(int errorCode, String errorMsg) {
            showConnecting();
        }
    }
}
