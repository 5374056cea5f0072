/*
 * Holds the shared state of a mic link in a live room and forwards connect, status and close calls
 * to a bound stream presenter, which it casts to OnStreamMediaMicListener.
 * bindStreamMediaPresenter must run before any method that reaches that listener. closeMicConnect
 * resets the channel, connect type, mic user and uid map, then schedules clearing of the remote
 * video container. The PK canvas size and stream rates live in four fields that
 * updateLiveTranscoding overwrites from a message.
 */
package qsbk.app.live.presenter.mic;

import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;

import org.json.JSONObject;

import qsbk.app.core.model.User;
import qsbk.app.live.R;
import qsbk.app.live.presenter.LivePresenter;
import qsbk.app.live.presenter.stream.OnStreamMediaMicListener;
import qsbk.app.live.presenter.stream.StreamMediaPresenter;
import qsbk.app.live.ui.LivePushActivity;

/**
 * 连麦主体
 * 抽出来用作主体部分
 */
public abstract class MicBasePresenter extends LivePresenter {

    /**
     * Stays null unless the host activity is a LivePushActivity, so subclass code that
     * dereferences it relies on that host.
     */
    protected LivePushActivity mLivePushActivity = null;

    protected StreamMediaPresenter mStreamMediaPresenter;

    /**当前是否是PK模式*/
    protected volatile boolean isInPkMode = false;
    protected String mMicChannel = "";

    protected User mMicUser = null;
    protected int mMicConnectType = 0;

    /**
     * Maps integer uids to their video surfaces and is emptied by closeMicConnect.
     */
    protected final HashMap<Integer, SurfaceView> mUidsList = new HashMap<>();

    protected FrameLayout mSurfaceViewContainer1;

    //默认值
    protected int canvasWidth = 450;
    protected int canvasHeight = 400;
    protected int videoBitrate = 800;
    protected int videoFrameRate = 15;

    protected MicBasePresenter(FragmentActivity activity) {
        super(activity);
        if(activity instanceof LivePushActivity) {
            mLivePushActivity = (LivePushActivity) activity;
        }
        mSurfaceViewContainer1 = (FrameLayout) findViewById(R.id.surfaceViewContainer1);
    }

    public void bindStreamMediaPresenter(StreamMediaPresenter streamMediaPresenter) {
        mStreamMediaPresenter = streamMediaPresenter;
    }

    /**
     * The cast fails with ClassCastException if the bound presenter doesn't implement
     * OnStreamMediaMicListener, and callers get a NullPointerException if nothing was bound.
     */
    protected OnStreamMediaMicListener getStreamMediaMicPresenter() {
        return (OnStreamMediaMicListener) mStreamMediaPresenter;
    }

    public boolean isMicConnecting() {
        return getStreamMediaMicPresenter().isMicConnecting();
    }

    protected void initMicConnect() {
        getStreamMediaMicPresenter().initMicConnect();
    }

    public void setMicChannel(String channel) {
        mMicChannel = channel;
    }

    /**
     * 退出麦连，清理状态
     */
    public void closeMicConnect() {
        getStreamMediaMicPresenter().closeMicConnect();

        mMicChannel = "";
        mMicConnectType = 0;
        mMicUser = null;
        mUidsList.clear();
        // The container is cleared later through the handler rather than at once, and
        // removeSurfaceRunnable can still cancel it before it runs.
        postDelayed(mRunnableRemoveSurface);
    }

    /**
     * 移除麦连延时去除的Surface
     */
    public void removeSurfaceRunnable() {
        removeDelayed(mRunnableRemoveSurface);
    }

    private final Runnable mRunnableRemoveSurface = new Runnable() {
        @Override
        public void run() {
            mSurfaceViewContainer1.removeAllViews();
        }
    };

    /**
     * 重置pk时的尺寸和码流
     *
     * @param message pk中的连接消息
     */
    public void updateLiveTranscoding(JSONObject message) {
        // Only keys present in pkConf change. For example, {"pkConf":{"w":720}} sets canvasWidth
        // to 720 and keeps height 400, bitrate 800 and frame rate 15, or their earlier values.
        // Without pkConf nothing changes, and closeMicConnect doesn't reset these fields.
        JSONObject conf = message.optJSONObject("pkConf");
        if (conf != null) {
            canvasWidth = conf.optInt("w", canvasWidth);
            canvasHeight = conf.optInt("h", canvasHeight);
            videoBitrate = conf.optInt("vbr", videoBitrate);
            videoFrameRate = conf.optInt("vfr", videoFrameRate);
        }
    }

}
