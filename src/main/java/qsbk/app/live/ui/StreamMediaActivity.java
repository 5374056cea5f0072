/*
 * Base for the live, one-on-one and audio room screens. It owns a stream media presenter and a
 * render presenter shared with it, and picks the stream presenter type from the concrete subclass.
 * Subclasses supply the room id and the tap handling.
 */
package qsbk.app.live.ui;

import android.os.Bundle;

import qsbk.app.core.net.UrlSwitcher;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.live.presenter.ByteDanceRenderPresenter;
import qsbk.app.live.presenter.stream.StreamMediaPresenter;
import qsbk.app.live.presenter.stream.trtc.TRTCAudioStreamMediaPresenter;
import qsbk.app.live.presenter.stream.trtc.TRTCLivePullStreamMediaPresenter;
import qsbk.app.live.presenter.stream.trtc.TRTCLivePushFakePresenter;
import qsbk.app.live.presenter.stream.trtc.TRTCLivePushStreamMediaPresenter;
import qsbk.app.live.presenter.stream.trtc.TRTCOvoPullStreamMediaPresenter;
import qsbk.app.live.presenter.stream.trtc.TRTCOvoPushStreamMediaPresenter;
import qsbk.app.live.ui.audio.AudioRoomActivity;
import qsbk.app.live.ui.helper.LiveHelper;
import qsbk.app.live.ui.ovo.OvoAnchorActivity;
import qsbk.app.live.ui.ovo.OvoUserActivity;

public abstract class StreamMediaActivity extends BaseActivity {
    protected StreamMediaPresenter mStreamMediaPresenter;
    // 保证两个presenter共用
    public ByteDanceRenderPresenter mRenderPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so LiveHelper.stopLivingActivity runs before this activity
        // builds its views and presenters.
        LiveHelper.stopLivingActivity();
        super.onCreate(savedInstanceState);

        // Called here and again from initView; the null checks make the later call do nothing, so
        // each presenter is built once, whichever call runs first.
        initStreamMediaPresenter();
    }

    @Override
    protected void initView() {
        initStreamMediaPresenter();
    }

    private void initStreamMediaPresenter(){
        // The render presenter is created first so that bindRenderPresenter never receives null.
        if (mRenderPresenter == null){
            mRenderPresenter = new ByteDanceRenderPresenter(this);
        }
        if (mStreamMediaPresenter == null){
            mStreamMediaPresenter = createStreamMediaPresenter();
            mStreamMediaPresenter.bindRenderPresenter(mRenderPresenter);
        }
    }

    protected StreamMediaPresenter createStreamMediaPresenter(){
        // The first matching type wins. OvoAnchorActivity gets the one-on-one push presenter and
        // OvoUserActivity the one-on-one pull presenter. LivePushActivity gets the fake push
        // presenter in the test environment and the real one otherwise. AudioRoomActivity gets the
        // audio presenter, and every other subclass gets the live pull presenter.
        return this instanceof OvoAnchorActivity ? new TRTCOvoPushStreamMediaPresenter(this)
                : this instanceof OvoUserActivity ? new TRTCOvoPullStreamMediaPresenter(this)
                :(this instanceof LivePushActivity ? (UrlSwitcher.isInTestEnvironment() ? new TRTCLivePushFakePresenter(this) : new TRTCLivePushStreamMediaPresenter(this))
                :this instanceof AudioRoomActivity ? new TRTCAudioStreamMediaPresenter(this)
                :new TRTCLivePullStreamMediaPresenter(this));
    }


    public abstract long getRoomId();

    public String getRoundId(){
        // Defaults to the room id in decimal, so room 8801 gives "8801".
        return String.valueOf(getRoomId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public abstract boolean onInterceptTapPressed();

}
