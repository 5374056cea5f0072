/*
 * Sends QQ shares and Qzone shares and publishes through the QQ SDK client returned by
 * ThirdParty.getTencentInstance, and passes each SDK result on to two ShareListener targets. One
 * is a shared default listener, fetched into a static field by whichever share method runs first;
 * the other is an optional listener from the caller. shareToQQ reports under the QQ platform type,
 * while shareToQzone and publishToQzone report under QZONE. publishToQzone also listens once on
 * the RxBus for an Intent carrying the result and feeds it to the same callbacks. The hosting
 * Activity must forward its onActivityResult here so the SDK can deliver results.
 */
package qsbk.app.business.share.qq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import io.reactivex.disposables.Disposable;
import qsbk.app.business.share.utils.ShareListener;
import qsbk.app.common.otto.RxBusReceiver;
import qsbk.app.common.otto.RxBusUtils;
import qsbk.app.live.share.IUiListenerWrapper;
import qsbk.app.thirdparty.ThirdParty;

public final class QQQzoneShareHelper {
    /**
     * Shared by all three share methods. The anonymous callbacks read it when the SDK reports, so
     * each method sets it before making its SDK call.
     */
    private static ShareListener mDefaultShareListener;
    /**
     * Private, so the class is used only through its static methods.
     */
    private QQQzoneShareHelper(){

    }

    /**
     * Each call asks ThirdParty for a client tied to this activity; no client is held in this
     * class.
     */
    private static Tencent getTencent(Activity activity) {
        return ThirdParty.getTencentInstance("YOUR_QQ_APP_ID", activity);
    }

    public static void shareToQQ(Activity activity, Bundle bundle, final ShareListener listener){
        if (mDefaultShareListener == null)
            mDefaultShareListener = ShareListener.DefaultShareListener.getShareListener();
        // The default listener is always notified before the caller's listener, and a null caller
        // listener is skipped.
        getTencent(activity).shareToQQ(activity, bundle, new IUiListenerWrapper() {
            @Override
            public void onError(UiError e) {
                // The UiError's errorDetail is passed on as the error message.
                mDefaultShareListener.onError(ShareListener.PlatformsType.QQ, e.errorDetail);
                if (listener!=null) listener.onError(ShareListener.PlatformsType.QQ, e.errorDetail);
            }

            @Override public void onComplete(Object o) {
                mDefaultShareListener.onComplete(ShareListener.PlatformsType.QQ);
                if (listener!=null) listener.onComplete(ShareListener.PlatformsType.QQ);
            }

            @Override public void onCancel() {
                mDefaultShareListener.onCancel(ShareListener.PlatformsType.QQ);
                if (listener!=null) listener.onCancel(ShareListener.PlatformsType.QQ);
            }
        });
    }

    public static void shareToQzone(Activity activity, Bundle bundle, final ShareListener listener){
        if (mDefaultShareListener == null)
            mDefaultShareListener = ShareListener.DefaultShareListener.getShareListener();
        // Same dispatch as shareToQQ, but every result is tagged QZONE.
        getTencent(activity).shareToQzone(activity, bundle, new IUiListenerWrapper() {
            @Override
            public void onError(UiError e) {
                mDefaultShareListener.onError(ShareListener.PlatformsType.QZONE, e.errorDetail);
                if (listener!=null) listener.onError(ShareListener.PlatformsType.QZONE, e.errorDetail);
            }

            @Override public void onComplete(Object o) {
                mDefaultShareListener.onComplete(ShareListener.PlatformsType.QZONE);
                if (listener!=null) listener.onComplete(ShareListener.PlatformsType.QZONE);
            }

            @Override public void onCancel() {
                mDefaultShareListener.onCancel(ShareListener.PlatformsType.QZONE);
                if (listener!=null) listener.onCancel(ShareListener.PlatformsType.QZONE);
            }
        });
    }

    public static void publishToQzone(Activity activity, Bundle bundle, final ShareListener listener){
        if (mDefaultShareListener == null)
            mDefaultShareListener = ShareListener.DefaultShareListener.getShareListener();
        // Kept in a local because the same callback object goes both to the SDK publish call and
        // to the RxBus receiver below.
        IUiListener iUiListener = new IUiListenerWrapper() {
            @Override public void onError(UiError e) {
                mDefaultShareListener.onError(ShareListener.PlatformsType.QZONE, e.errorDetail);
                if (listener!=null) listener.onError(ShareListener.PlatformsType.QZONE, e.errorDetail);
            }

            @Override public void onComplete(Object o) {
                mDefaultShareListener.onComplete(ShareListener.PlatformsType.QZONE);
                if (listener!=null) listener.onComplete(ShareListener.PlatformsType.QZONE);
            }

            @Override public void onCancel() {
                mDefaultShareListener.onCancel(ShareListener.PlatformsType.QZONE);
                if (listener!=null) listener.onCancel(ShareListener.PlatformsType.QZONE);
            }
        };
        
        // 通过RxBus接收分享结果的Intent, 交给iUiListener处理
        if (activity instanceof FragmentActivity){
            // A one-element array lets the anonymous receiver reach the Disposable, which exists
            // only after receive returns. A captured local would have to be final and already
            // assigned when the receiver is built.
            final Disposable[] subscription = new Disposable[1];
            subscription[0] = RxBusUtils.receive(RxBusUtils.Tag.BUS_EVENT_IMAGEVIEWER_QQZONE_SHARE, new RxBusReceiver<Object>() {
                @Override
                public void receive(Object object) {
                    // Non-Intent events are not handled, but they still end the subscription
                    // below, so only the first event on this tag is acted on.
                    if (object instanceof Intent) {
                        Tencent.handleResultData((Intent) object, iUiListener);
                    }
                    // Disposing after the first event stops later events on this tag from reaching
                    // this callback, which belongs to one finished publish.
                    if (!subscription[0].isDisposed()){
                        subscription[0].dispose();//for timely release.
                    }
                }
            });
        }
        // The bus subscription is set up before publishing, so a result posted during the publish
        // flow finds a receiver already in place.
        getTencent(activity).publishToQzone(activity, bundle, iUiListener);
    }

    /**
     * Must be called from the hosting Activity's onActivityResult. Only request code 10104 gets a
     * QzoneUiListener, which reports QZONE results to the default listener and logs them; every
     * other code passes a null listener.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){
        if (requestCode == 10104){
            getTencent(activity).onActivityResultData(requestCode, resultCode, data, new QzoneUiListener(requestCode, resultCode, data));
        }else {
            getTencent(activity).onActivityResultData(requestCode, resultCode, data, null);
        }
    }
}
