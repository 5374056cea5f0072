/*
 * Abstract base for stream engine presenters: it holds the local and remote camera and audio
 * flags, an optional render presenter and the hosting StreamMediaActivity. It ties teardown to
 * activity detachment through deInit.
 */
package qsbk.app.live.presenter.stream;

import android.view.TextureView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import qsbk.app.core.ext.CommonExt;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.live.presenter.BasePresenter;
import qsbk.app.live.presenter.ByteDanceRenderPresenter;
import qsbk.app.live.ui.LivePushActivity;
import qsbk.app.live.ui.StreamMediaActivity;
import qsbk.app.live.ui.ovo.OvoAnchorActivity;

public abstract class StreamMediaPresenter extends BasePresenter {
    public static final String TAG = "StreamMediaPresenter";
    public boolean mLocalCameraOpen = true;
    /**
     * Audio starts muted in dev mode; the LiveData is seeded from this field, so declaration order
     * matters.
     */
    public boolean mLocalAudioOpen = !CommonExt.isDevMode();
    public MutableLiveData<Boolean> audioOpenLiveData = new MutableLiveData<>(mLocalAudioOpen);
    public boolean mRemoteCameraOpen = false;
    protected ByteDanceRenderPresenter mRenderPresenter;
    protected StreamMediaActivity mActivity;
    protected String mMicChannel;
    protected int mMicType = 3;

    public StreamMediaPresenter(FragmentActivity activity) {
        super(activity);
        // mActivity stays null for other activities, which makes isAnchor false.
        if (activity instanceof StreamMediaActivity) {
            mActivity = (StreamMediaActivity) activity;
        }
    }

    public void bindRenderPresenter(ByteDanceRenderPresenter presenter) {
        mRenderPresenter = presenter;
    }

    protected boolean isAnchor() {
        return mActivity instanceof OvoAnchorActivity || (mActivity instanceof LivePushActivity) ;
    }

    protected void onEventStat(String eventName, Object eventLabel, Object paramA, Object paramB) {
        QbStatService.onEvent(eventName, eventLabel, paramA, paramB);
    }

    @Override
    public void detachActivity() {
        super.detachActivity();
        // Subclasses release their engine in deInit, after the base detach.
        deInit();
    }

    public abstract void init(TextureView ttvPreview, OnStreamMediaListener callback);
    public abstract void deInit();

    public void enableAudio(boolean open) {
        mLocalAudioOpen = open;
        // postValue delivers asynchronously on the main thread, so observers may see the change
        // after this returns, while the field is already updated.
        audioOpenLiveData.postValue(open);
    }


}
