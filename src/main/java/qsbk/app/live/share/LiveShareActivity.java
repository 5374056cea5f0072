/*
 * A subclass fills mShare and mFrom, calls getShareBitmapFromUrl, and from its callback calls one
 * of the four share helpers. WeChat receives the bitmap in memory. QQ and Qzone receive a JPEG
 * written to the cache directory first. Each outcome this class detects ends in one of three
 * notify methods, which pass mShareType to ShareCallbackHelper and log the result. Subclasses
 * override those methods to react.
 */
package qsbk.app.live.share;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import qsbk.app.core.model.Share;
import qsbk.app.core.provider.ImageProvider;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.LogUtils;
import qsbk.app.live.ui.share.ShareCallbackHelper;

/**
 * Shares a picture (loaded from a URL) to WeChat, moments, QQ or Qzone and reports how it went to
 * the share callbacks. A subclass says what to share and where.
 */
public abstract class LiveShareActivity extends BaseActivity {
    protected static final String TAG = "LiveShareActivity";

    protected Share mShare;
    /** What is shared, for the stats. */
    protected String mFrom;
    /** Where it is shared: wechat, moments, qq or qzone. */
    protected String mShareType;
    /**
     * The share helpers read this field, so they must only run after the load callback has stored
     * a bitmap.
     */
    protected Bitmap mShareBitmap;

    /**
     * Loads the picture, then runs onLoaded; a picture that can't be had fails the share.
     */
    protected void getShareBitmapFromUrl(String url, Runnable onLoaded) {
        AppUtils.getInstance().getImageProvider().getCacheBitmap(this, url, new ImageProvider.BitmapCallback() {
            @Override
            public void call(Bitmap bitmap) {
                // The bitmap is stored even when it is null, so a later share sees no stale
                // picture from an earlier load.
                mShareBitmap = bitmap;
                // A null bitmap delivered without a fail() call is treated as a failure too.
                if (bitmap == null) {
                    notifyFailed();
                } else {
                    onLoaded.run();
                }
            }

            @Override
            public void fail() {
                notifyFailed();
            }
        });
    }

    protected void shareToWechat() {
        // mShareType is set before sending, so a failure reported below already names the right
        // target.
        mShareType = "wechat";
        shareImageToWechat(SendMessageToWX.Req.WXSceneSession);
    }

    protected void shareToWechatTimeline() {
        mShareType = "moments";
        shareImageToWechat(SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * WeChat answers through its entry activity; a request WeChat doesn't take fails here.
     */
    private void shareImageToWechat(int scene) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
        // The app is registered with WeChat on every share, before any request is sent.
        api.registerApp("WECHAT_APP_ID");
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(mShareBitmap));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time gives each request its own transaction string.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // Short-circuit: sendReq only runs when WeChat is installed. A true return only means the
        // request went out, not that the share finished.
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            notifyFailed();
        }
    }

    protected void shareImageToQQ() {
        // A missing bitmap and a failed write both come back as null, and either one fails the
        // share before QQ is called.
        String path = saveShareBitmap();
        if (path == null) {
            notifyFailed();
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", path);
        // QQ reports back through mQQShareListener, which turns its answer into one of the notify
        // methods.
        Tencent.createInstance("QQ_APP_ID", this).shareToQQ(this, params, mQQShareListener);
    }

    protected void shareImageToQQZone() {
        String path = saveShareBitmap();
        if (path == null) {
            notifyFailed();
            return;
        }
        Bundle params = new Bundle();
        params.putInt("req_type", 3);
        // Qzone takes a list of local paths; here the list holds the single saved file.
        ArrayList<String> images = new ArrayList<>();
        images.add(path);
        params.putStringArrayList("imageUrl", images);
        Tencent.createInstance("QQ_APP_ID", this).publishToQzone(this, params, mQQShareListener);
    }

    /**
     * Both QQ paths use this listener. Warnings are ignored, so only complete, error and cancel
     * produce a notification.
     */
    private final IUiListener mQQShareListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            notifyAndStatShareSuccess();
        }

        @Override
        public void onError(UiError error) {
            notifyFailed();
        }

        @Override
        public void onCancel() {
            notifyCancel();
        }

        @Override
        public void onWarning(int code) {
        }
    };

    /**
     * QQ takes a picture by its file: the picture is written to the cache.
     */
    private String saveShareBitmap() {
        if (mShareBitmap == null) {
            return null;
        }
        // The timestamp in the name gives every share a new file under the cache directory;
        // nothing here deletes these files.
        File file = new File(getCacheDir(), "share_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The picture is written as JPEG at quality 90, and try-with-resources closes the
            // stream on every path.
            mShareBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.e(TAG, "saveShareBitmap", e);
            return null;
        }
    }

    protected void notifyAndStatShareSuccess() {
        // In this class only the QQ listener calls this; WeChat success is not reported here.
        ShareCallbackHelper.getInstance().notifyShareSuccess(mShareType);
        toStatShare("success");
    }

    protected void notifyCancel() {
        ShareCallbackHelper.getInstance().notifyShareCancel(mShareType);
        toStatShare("cancel");
    }

    /**
     * This can run before mShareType is set, for example when the picture fails to load, and then
     * null is passed on.
     */
    protected void notifyFailed() {
        ShareCallbackHelper.getInstance().notifyShareFail(mShareType);
        toStatShare("fail");
    }

    protected void toStatShare(String result) {
        // This only logs, and mFrom or mShareType may appear as null in the message.
        LogUtils.d(TAG, "share " + mFrom + " to " + mShareType + ": " + result);
    }
}
