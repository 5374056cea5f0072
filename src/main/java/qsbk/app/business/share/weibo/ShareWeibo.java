/*
 * Builds a text-only Weibo message whose text is the article's copy link, registers the app with
 * the SDK under the app key and redirect URL, and starts the share. It then hands the activity's
 * current intent to the SDK. The SDK's callback maps complete, error and cancel onto the default
 * listener, always naming the WEIBO platform.
 */
package qsbk.app.business.share.weibo;

import android.app.Activity;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import qsbk.app.business.share.toolkit.ShareOptionTools;
import qsbk.app.business.share.utils.ShareListener;

/**
 * Shares an article's link to Weibo through the Weibo SDK; the result goes to the app-wide share
 * listener.
 */
public class ShareWeibo {
    public static final String WEIBO_APP_KEY = "WEIBO_APP_KEY";

    public static void Share(Activity activity, String articleId, int platform) {
        IWBAPI api = WBAPIFactory.createWBAPI(activity);
        api.registerApp(activity, new AuthInfo(activity, WEIBO_APP_KEY, "https://api.weibo.com/oauth2/default.html", ""));
        TextObject text = new TextObject();
        // Only the link is shared, as plain text; no title or image object is attached to the
        // message.
        text.text = ShareOptionTools.buildCopyLink(articleId);
        WeiboMultiMessage message = new WeiboMultiMessage();
        message.textObject = text;
        api.shareMessage(activity, message, false);
        final ShareListener listener = ShareListener.DefaultShareListener.getShareListener();
        // Results reach only the app-wide default listener; no listener supplied by the caller is
        // involved.
        api.doResultIntent(activity.getIntent(), new WbShareCallback() {
            @Override
            public void onComplete() {
                listener.onComplete(ShareListener.PlatformsType.WEIBO);
            }

            @Override
            public void onError(UiError error) {
                // The SDK's errorMessage is passed on as the error text.
                listener.onError(ShareListener.PlatformsType.WEIBO, error.errorMessage);
            }

            @Override
            public void onCancel() {
                listener.onCancel(ShareListener.PlatformsType.WEIBO);
            }
        });
    }
}
