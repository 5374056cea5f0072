/*
 * Wraps the VAP AnimView. It maps an android:scaleType XML attribute to the player's scale type
 * and installs an internal listener. That listener posts layout handling and completion to the
 * main thread, forwards completion to an optional outer listener, and logs and reports failures
 * together with the last requested resource. Animations can be started from an assets name, an
 * absolute file path, or a resource name that ResourceHelper turns into a path.
 */
package qsbk.app.live.widget.vap;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.util.ScaleType;

import java.io.File;

import qsbk.app.core.ext.CommonExt;
import qsbk.app.core.stat.QbStatService;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.live.byteDance.ResourceHelper;

public class SimpleVapAnimView extends AnimView {

    public static final String TAG = "SimpleVapAnimView";

    /**
     * FIT_XY is the default when the XML sets no scaleType.
     */
    private ScaleType mScaleType = ScaleType.FIT_XY;
    private VapAnimListener mOuterVapAnimListener;
    private String mAnimRes;

    public SimpleVapAnimView(Context context) {
        this(context, null);
    }

    public SimpleVapAnimView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleVapAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    protected void init(AttributeSet attrs) {
        if (attrs != null) {
            // The attribute is read as a raw integer, and -1 means it is absent.
            final int scaleType = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "scaleType", -1);
            if (scaleType >= 0) {
                // The integer is used as an ordinal of ImageView.ScaleType. For example, fitCenter
                // is 3, which gives FIT_CENTER.
                ImageView.ScaleType imageScaleType = ImageView.ScaleType.values()[scaleType];
                if (imageScaleType == ImageView.ScaleType.FIT_XY) {
                    mScaleType = ScaleType.FIT_XY;
                } else if (imageScaleType == ImageView.ScaleType.FIT_CENTER) {
                    mScaleType = ScaleType.FIT_CENTER;
                } else if (imageScaleType == ImageView.ScaleType.CENTER_CROP) {
                    mScaleType = ScaleType.CENTER_CROP;
                } else {
                    // Any other scale type throws while the view is being constructed.
                    throw new RuntimeException("vap scale type only supports [FIT_XY, FIT_CENTER, CENTER_INSIDE]");
                }
            }
        }

        // This runs even without attributes, so the default is applied to the player.
        setScaleType(mScaleType);
        setAnimListener(new VapAnimListener() {
            @Override
            public boolean onVideoConfigReady(@NonNull AnimConfig config) {
                // 切到主线程处理布局
                post(() -> onUpdateAnimViewLayout(config));
                return super.onVideoConfigReady(config);
            }

            @Override
            public void onVideoComplete() {
                super.onVideoComplete();
                if (mOuterVapAnimListener != null) {
                    // 切到主线程通知外部监听
                    post(() -> mOuterVapAnimListener.onVideoComplete());
                }
            }

            @Override
            public void onFailed(int errorType, String errorMsg) {
                super.onFailed(errorType, errorMsg);

                // The debug toast appears only in dev mode. Every build logs the failure and sends
                // a stat event with the path, code and message.
                if (CommonExt.isDevMode()) {
                    post(() -> ToastUtil.Short("DEBUG：" + mAnimRes + " -> (" + errorType + ") " + errorMsg));
                }
                LogUtils.d(TAG, mAnimRes + " -> onFailed code:" + errorType + ", msg:" + errorMsg);
                QbStatService.onEvent("vap_play_failed", mAnimRes, errorType, errorMsg);
            }
        });
    }

    public VapAnimListener getVapAnimCompleteListener() {
        return mOuterVapAnimListener;
    }

    public void setVapAnimCompleteListener(VapAnimListener listener) {
        mOuterVapAnimListener = listener;
    }

    /**
     * @deprecated 非必要不使用，直接播放 assets 中名为 {@code animRes} 的动效
     */
    @Deprecated
    public void startPlayAssetsAnim(String animRes) {
        LogUtils.d(TAG, "startPlayAssetsAnim " + animRes);

        // The name is recorded even when it is empty, so a later failure report names the last
        // request.
        mAnimRes = animRes;
        // An empty name starts nothing and produces no callback.
        if (!TextUtils.isEmpty(animRes)) {
            startPlay(AppUtils.getInstance().getAppContext().getAssets(), animRes);
        }
    }

    public void startPlayInnerAnim(String animRes) {
        // The resource name is turned into a file path and played through the same file path.
        startPlaySdcardAnim(ResourceHelper.getVapPath(animRes));
    }


    public void startPlaySdcardAnim(String animRes) {
        LogUtils.d(TAG, "startPlaySdcardAnim " + animRes);

        mAnimRes = animRes;
        if (!TextUtils.isEmpty(animRes)) {
            startPlay(new File(animRes));
        }
    }

    /**
     * This hook runs on the main thread once the video config is known. The base version only
     * logs, and subclasses can override it.
     */
    protected void onUpdateAnimViewLayout(AnimConfig config) {
        LogUtils.d(TAG, "onUpdateAnimViewLayout scaleType=" + mScaleType + ", videoWidth=" + config.getVideoWidth() + ", videoHeight=" + config.getHeight()
                + ", viewWidth: " + getWidth() + ", viewHeight: " + getHeight());

    }
}
