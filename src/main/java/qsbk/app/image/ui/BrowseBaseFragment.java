/*
 * Abstract base fragment for a media browser page. It wraps the subclass's content view in a frame
 * that layers a progress indicator, a reload icon and an error layer above it, and it routes every
 * retry tap through showProgress and then, 300 ms later, reloadAgain. The host activity must
 * implement MediaClickListener and may implement OnImageBackListener and MediaDownloadedListener;
 * taps, long presses and drag-to-dismiss events from the GestureDetector and the FingerPanGroup
 * are passed on to these. After a download, onDownloaded asks the media scanner to index the file,
 * keeping at most one tracked connection in mMSc. Saving asks for storage permission and only then
 * calls the subclass's saveMedia.
 */
package qsbk.app.image.ui;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.permissions.HandleDenyCallback;
import qsbk.app.common.permissions.QsbkPermission;
import qsbk.app.common.widget.FingerPanGroup;
import qsbk.app.common.widget.imageviewer.ProgressImageView;
import qsbk.app.common.widget.video.VideoErrorLayout;
import qsbk.app.fragments.BaseFragment;
import qsbk.app.utils.LogUtil;

/**
 * 用于展示图片的基础fragment
 */
public abstract class BrowseBaseFragment extends BaseFragment {

    /**
     * The three overlay views are assigned in onCreateView and stay null before it, which is why
     * the show and hide helpers check them for null.
     */
    protected ProgressImageView mProgressBar;
    protected ImageView mReloadImg;
    protected VideoErrorLayout mErrorLayout;

    /**
     * The latest scanner connection; releaseMSC disconnects it before a new one replaces it, and
     * again on destroy.
     */
    protected MediaScannerConnection mMSc;
    private FingerPanGroup fingerPanGroup;
    /**
     * Built in onViewCreated, so it is null until the view exists.
     */
    protected GestureDetector gestureDetector;

    //ui 事件= 监听对象
    public MediaClickListener mMediaClickListener;
    //返回手势监听器
    protected OnImageBackListener onImageBackListener;
    //媒体文件完成监听器
    public MediaDownloadedListener mMediaDownloadedListener;

    /**
     * 创建view
     *
     * @param inflater           加载器
     * @param container          父容器
     * @param savedInstanceState 保存的的信息
     * @return 要展示的view
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The frame is inflated with a null root, so the layout_* attributes on its XML root are
        // not applied here.
        FrameLayout imgFragmentLayout = (FrameLayout) inflater.inflate(R.layout.fragmenet_base_browse_img, null);

        mProgressBar = (ProgressImageView) imgFragmentLayout.findViewById(R.id.id_progress);
        mErrorLayout = (VideoErrorLayout) imgFragmentLayout.findViewById(R.id.error_layer);
        mReloadImg = (ImageView) imgFragmentLayout.findViewById(R.id.reload_id);

        // All overlays start hidden; the subclass decides when to show progress, the reload icon
        // or the error layer.
        mProgressBar.setVisibility(View.GONE);
        mErrorLayout.setVisibility(View.GONE);
        // Each visibility change on the error layer is also reported through VdsAgent.
        VdsAgent.onSetViewVisibility(mErrorLayout, View.GONE);
        mReloadImg.setVisibility(View.GONE);

        // The content view is added after the overlays that come from XML, so it would draw over
        // them; the three bringChildToFront calls lift them back, with the reload icon ending up
        // on top.
        View contentView = createView(inflater, container, savedInstanceState);
        imgFragmentLayout.addView(contentView);

        imgFragmentLayout.bringChildToFront(mProgressBar);
        imgFragmentLayout.bringChildToFront(mErrorLayout);
        imgFragmentLayout.bringChildToFront(mReloadImg);

        QsbkApp.getInstance().getResources().getDrawable(R.drawable.download_loading_anim);

        mReloadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Hides the icon and shows progress at once, then posts reloadAgain on the UI
                // thread 300 ms later.
                mReloadImg.setVisibility(View.GONE);
                showProgress();
                mReloadImg.postDelayed(new Runnable() {
                    public void run() {
                        reloadAgain();
                    }
                }, 300);
            }
        });
        // The same retry flow as the reload icon, started from the error layer's retry view.
        mErrorLayout.retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                mErrorLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mErrorLayout, View.GONE);
                showProgress();
                mErrorLayout.postDelayed(new Runnable() {
                    public void run() {
                        reloadAgain();
                    }
                },300);
            }
        });

        return imgFragmentLayout;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Values outside 0 to 100 are ignored, so 120 leaves the bar unchanged. mProgressBar is used
     * without a null check here, so this needs onCreateView to have run.
     */
    public void setProgress(int progress) {
        if (progress < 0 || progress > 100) {
            return;
        }
        mProgressBar.setProgress(progress);
    }

    /**
     * Math.random() * 100 truncates to 0..99, and anything below 10 is raised by 10, so the range
     * is 10..99; for example, 4 becomes 14.
     */
    public void setRadomProgress() {
        int p = (int) (Math.random() * 100);
        if (p < 10) {
            p += 10;
        }
        mProgressBar.setProgress(p);
    }

    protected void showProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Hook that runs 300 ms after a retry tap; it does nothing unless a subclass overrides it.
     */
    protected void reloadAgain() {

    }

    /**
     * Hides progress and the error layer so that only the reload icon shows; it does nothing if
     * the icon does not exist yet.
     */
    protected void showReloadIcon() {
        hideProgress();
        if (mReloadImg != null) {
            if (mErrorLayout != null) {
                mErrorLayout.setVisibility(View.GONE);
                VdsAgent.onSetViewVisibility(mErrorLayout, View.GONE);
            }
            mReloadImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides progress and the reload icon, then lets the error layer show the message and a retry
     * action.
     */
    protected void showNetworkUnavailable() {
        hideProgress();
        if (mErrorLayout != null) {
            if (mReloadImg != null) {
                mReloadImg.setVisibility(View.GONE);
            }
            mErrorLayout.onError("网络不可用", "点击重试");
        }
    }

    /**
     * Forwarded to the progress view; it does nothing before the view exists.
     */
    protected void needFinsishLoadAnim(boolean need) {
        if (mProgressBar != null) {
            mProgressBar.setNeedFinishAnim(need);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gestureDetector = getGestureDetector(getContext());
    }

    /**
     * A null group is ignored. The progress bar is moved into the group, centred, with a square
     * size taken from a dimension resource.
     */
    protected void addProgressInFingerLayout(FingerPanGroup group) {
        if (group == null) {
            return;
        }

        int progressSize = getResources().getDimensionPixelSize(R.dimen.qb_px_48);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(progressSize, progressSize);
        p.gravity = Gravity.CENTER;

        // A view that already has a parent cannot be added to another one, so Android would throw
        // an exception without this removal.
        if (mProgressBar.getParent() != null) {
            ((ViewGroup) mProgressBar.getParent()).removeView(mProgressBar);
        }
        group.addView(mProgressBar, p);
    }

    //image的滑动等事件
    public void setFingerPanGroup(FingerPanGroup fingerPanGroup) {
        if (fingerPanGroup == null) {
            return;
        }
        this.fingerPanGroup = fingerPanGroup;
        this.fingerPanGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                if (mMediaClickListener != null) {
                    mMediaClickListener.onMediaClick();
                }
            }
        });
        this.fingerPanGroup.setOnAlphaChangeListener(new FingerPanGroup.onAlphaChangedListener() {
            @Override
            public void onAlphaChanged(float alpha) {
                if (onImageBackListener != null) {
                    if (alpha == 1) {
                        onImageBackListener.onBackStartOrReset();
                    } else {
                        onImageBackListener.onBackEnd();
                    }
                }
            }

            /**
             * 返回时的进度
             */
            @Override
            public void onTranslationYChanged(float transY) {
                if (onImageBackListener != null) {
                    onImageBackListener.onMove(transY);
                }
                if (Math.abs(transY) > 0) {
                }
            }

            @Override
            public void actionUpAndExit() {
                if (onImageBackListener != null) {
                    // When the host returns true, the group is made invisible while the host
                    // closes the page.
                    boolean finish = onImageBackListener.onActionUpAndExit();
                    if (finish) {
                        fingerPanGroup.setVisibility(View.INVISIBLE);
                        VdsAgent.onSetViewVisibility(fingerPanGroup, View.INVISIBLE);
                    }
                }
            }

            @Override
            public void actionUpAndReset() {

            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MediaClickListener) {
            mMediaClickListener = (MediaClickListener) activity;
        } else {
            //throw exception
            throw new IllegalArgumentException(activity.getClass().getSimpleName() + " must implement " + MediaClickListener.class.getSimpleName());
        }
        if (activity instanceof OnImageBackListener) {
            onImageBackListener = (OnImageBackListener) activity;
        }

        if (activity instanceof MediaDownloadedListener) {
            mMediaDownloadedListener = (MediaDownloadedListener) activity;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseMSC();
    }

    /**
     * Disconnects only a connection that is currently connected, so calling this twice is
     * harmless.
     */
    public void releaseMSC() {
        if (mMSc != null && mMSc.isConnected()) {
            mMSc.disconnect();
        }
    }

    /**
     * 媒体已经下载
     */
    protected void onDownloaded(final String filePath, final String mimeType) {
        // The order is: notify the host, drop any earlier scanner connection, then open a new one
        // just for this file.
        if (mMediaDownloadedListener != null) {
            mMediaDownloadedListener.onMediaDownloaded();
        }

        releaseMSC();
        // A one-element array lets the anonymous client refer to the connection created in the
        // same statement. conn[0] is assigned before connect() runs, so the callbacks see it as
        // non-null.
        final MediaScannerConnection[] conn = new MediaScannerConnection[1];
        this.mMSc = conn[0] = new MediaScannerConnection(QsbkApp.mContext, new MediaScannerConnection.MediaScannerConnectionClient() {
            @Override
            public void onMediaScannerConnected() {
                // Scans only while connected; onScanCompleted then disconnects, so each connection
                // handles a single file.
                synchronized (conn[0]) {
                    if (conn[0].isConnected()) {
                        conn[0].scanFile(filePath, mimeType);
                    }
                }
            }

            @Override
            public void onScanCompleted(String path, Uri uri) {
                conn[0].disconnect();
            }
        });
        this.mMSc.connect();
    }

    /**
     * 保存媒体文件
     *
     * @param withWaterMark true 携带水印 ; false 其它
     * @param waterMarkStr  水印文字
     */
    public void saveMediaWithPermission(final boolean withWaterMark, final String waterMarkStr) {
        // Returns silently when the fragment has no host, because the permission request needs
        // one. saveMedia runs only in onGranted; a denial is left to HandleDenyCallback.
        if (isDetached() || !isAdded()) {
            return;
        }
        QsbkPermission.with(this).externalstorage().callback(new HandleDenyCallback(getActivity()) {
            @Override
            public void onGranted(List<String> strings) {
                saveMedia(withWaterMark, waterMarkStr);
            }
        }).request();
    }

    /**
     * Implemented by the host activity to be told when onDownloaded runs.
     */
    public interface MediaDownloadedListener {
        void onMediaDownloaded();
    }

    /**
     * Required of the host activity; onAttach throws an exception without it.
     */
    public interface MediaClickListener {
        //点击事件
        void onMediaClick();

        //长按事件
        void onLongClick();

        //双击事件-===
        boolean onDoubleClick(MotionEvent motionEvent);
    }

    /**
     * Optional host callbacks for the drag-to-dismiss gesture, driven by the FingerPanGroup's
     * alpha and translation events.
     */
    public interface OnImageBackListener {
        //back事件开始，或者因异常返回原状态时调用
        void onBackStartOrReset();

        //返回过程中
        void onMove(float transY);

        //完成back事件
        void onBackEnd();

        //返回且优或者缩小后关闭页面
        boolean onActionUpAndExit();
    }

    /**
     * 媒体文件是否已保存
     */
    public abstract boolean isMediaSaved();

    /**
     * 保存媒体文件
     */
    public abstract void saveMedia(boolean withWaterMark, String waterMarkStr);

    /**
     * Overwrites the listener that onAttach took from the activity, and a later onAttach can
     * overwrite this one in turn.
     */
    public void setOnImageBackListener(OnImageBackListener onImageBackListener) {
        this.onImageBackListener = onImageBackListener;
    }

    /**
     * 手势识别
     */
    protected GestureDetector getGestureDetector(Context context) {
        // A confirmed single tap, which waits out the double-tap timeout, calls onMediaClick, and
        // a long press calls onLongClick. A double tap is only logged and does not reach the
        // listener's onDoubleClick here.
        GestureDetector tmpDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            //===双击
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                LogUtil.d(" 双击事件 ");
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return super.onDoubleTapEvent(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                LogUtil.d(" 单击事件 ");
                if (mMediaClickListener != null) {
                    mMediaClickListener.onMediaClick();
                }
                // Returns the superclass result rather than a value of its own.
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                LogUtil.d(" 长按事件 ");
                if (mMediaClickListener != null) {
                    mMediaClickListener.onLongClick();
                }
                super.onLongPress(e);
            }
        });
        return tmpDetector;
    }
}
