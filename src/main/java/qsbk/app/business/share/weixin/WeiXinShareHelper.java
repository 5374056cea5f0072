/*
 * Builds a WeChat media message, either a web page with title and description or a local image,
 * and sends it as a request to a chat or to the moments timeline. WeChat answers later in a
 * separate call, so the listener and platform of the share in flight are kept in two static
 * fields. onResp reads and clears them, then tells the default listener first and the caller's
 * listener second. Only one share is tracked at a time: a new send replaces a pending one.
 */
package qsbk.app.business.share.weixin;

import android.content.Context;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import qsbk.app.business.share.utils.ShareListener;

/**
 * Shares to WeChat friends or moments through WeChat's SDK. WeChat answers in WXEntryActivity,
 * which hands the answer to onResp; the listener of the share is told there.
 */
public class WeiXinShareHelper {
    public static final String WECHAT_APP_ID = "WECHAT_APP_ID";

    /**
     * Set just before sendReq and cleared by onResp or by a failed send; a null sPlatform means no
     * share is waiting for an answer.
     */
    private static ShareListener sListener;
    private static ShareListener.PlatformsType sPlatform;

    public static void shareWebPage(Context context, String url, String title, String description,
                                    boolean timeline, ShareListener listener) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage message = new WXMediaMessage(webpage);
        message.title = title;
        message.description = description;
        send(context, "webpage", message, timeline, listener);
    }

    public static void shareImage(Context context, String imagePath, boolean timeline, ShareListener listener) {
        WXImageObject image = new WXImageObject();
        image.imagePath = imagePath;
        send(context, "img", new WXMediaMessage(image), timeline, listener);
    }

    private static void send(Context context, String type, WXMediaMessage message, boolean timeline, ShareListener listener) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type followed by the millisecond clock, such as "webpage" plus the time, gives each
        // request its own transaction tag.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        // timeline true posts to moments and reports WEIXIN_TIMELINE; false sends to a chat and
        // reports WEIXIN.
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        ShareListener.PlatformsType platform = timeline ? ShareListener.PlatformsType.WEIXIN_TIMELINE : ShareListener.PlatformsType.WEIXIN;
        IWXAPI api = WXAPIFactory.createWXAPI(context, WECHAT_APP_ID);
        api.registerApp(WECHAT_APP_ID);
        // Stored before sendReq so that an answer to this request finds them.
        sListener = listener;
        sPlatform = platform;
        // A false return means the request never reached WeChat and nothing will come to onResp,
        // so the pending fields are cleared and both listeners get the error at once.
        if (!api.sendReq(req)) {
            sListener = null;
            sPlatform = null;
            ShareListener.DefaultShareListener.getShareListener().onError(platform, "微信未安装");
            if (listener != null) {
                listener.onError(platform, "微信未安装");
            }
        }
    }

    /** WeChat's answer to the last share. */
    public static void onResp(BaseResp resp) {
        // Answers of other kinds, or answers with no share pending, are ignored; this stops a
        // second answer to the same share from reporting twice.
        if (resp == null || resp.getType() != ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX || sPlatform == null) {
            return;
        }
        // The fields are copied and cleared before any listener runs, so a listener that starts a
        // new share does not have its new state wiped.
        ShareListener listener = sListener;
        ShareListener.PlatformsType platform = sPlatform;
        sListener = null;
        sPlatform = null;
        ShareListener defaultListener = ShareListener.DefaultShareListener.getShareListener();
        // ERR_OK counts as success and ERR_USER_CANCEL as a cancel; every other code is an error
        // carrying WeChat's errStr.
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            defaultListener.onComplete(platform);
            if (listener != null) listener.onComplete(platform);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            defaultListener.onCancel(platform);
            if (listener != null) listener.onCancel(platform);
        } else {
            defaultListener.onError(platform, resp.errStr);
            if (listener != null) listener.onError(platform, resp.errStr);
        }
    }
}
