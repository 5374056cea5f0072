/*
 * Helpers behind the share panel's collect, copy and link-building options. Collecting checks
 * login and network first, then sends a request. On success the request updates the in-memory
 * collection set on QsbkApp and the saved preferences; on failure it only shows a toast. The copy
 * helpers put text on the clipboard and show a toast, and the URL builders add the logged-in
 * user's id to share links.
 */
package qsbk.app.business.share.toolkit;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.business.mission.QiushiMissionResult;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.model.common.Qsjx;
import qsbk.app.model.qarticle.QiushiTopic;
import qsbk.app.model.qycircle.CircleTopic;
import qsbk.app.utils.CompatUtil;
import qsbk.app.utils.HttpUtils;
import qsbk.app.utils.LoginPermissionClickDelegate;
import qsbk.app.utils.SharePreferenceUtils;
import qsbk.app.utils.ToastAndDialog;

public final class ShareOptionTools {

    /**
     * 收藏
     * @param v view
     * @param activity 所在Activity
     * @param _articleId articleId
     */
    public static void tryCollection(View v, Activity activity, final String _articleId) {
        // Login is checked before network, so a logged-out user is sent to the login page even
        // when offline.
        if (!QsbkApp.isUserLogin()) {
            LoginPermissionClickDelegate.startLoginActivity(activity); //"未登录, 进入登录页面"
            return;
        }
        if (!HttpUtils.isNetworkConnected(activity)) {
            ToastAndDialog.makeNegativeToast(QsbkApp.mContext, QsbkApp.mContext.getResources().getString(R.string.network_not_connected), 0).show();
            return;
        }


        // Without a view, the current state comes from the cached collection set. An id already in
        // it is removed, and any other id is added; a null cache counts as not collected.
        if (v == null) {
            if (QsbkApp.allCollection != null && QsbkApp.allCollection.contains(_articleId)) {
                collection(_articleId, false);
            } else {
                collection(_articleId, true);
            }
            return;
        }
        // With a view, its tag holds the state, and "enable" means not collected. The tag is
        // flipped before the request is sent, so the button shows the new state at once.
        if (v.getTag().equals("enable")) {// 收藏
            v.setTag("active");// 已收藏
            collection(_articleId, true);
        } else {// 取消收藏
            v.setTag("enable");
            collection(_articleId, false);
        }
    }



    /**
     * 收藏 或 取消收藏
     * @param _articleId articleId
     * @param collection true: collect false: delete collection
     */
    public static void collection(final String _articleId, final boolean collection) {
        // The chosen constant is a format string filled with the article id.
        String url = collection ? String.format(Constants.COLLECT, _articleId) : String.format(Constants.DELETE_COLLECT, _articleId);
        // The callbacks capture _articleId and collection, so the toast text and the cache update
        // match the request that was actually sent.
        SimpleHttpTask task = new SimpleHttpTask(2, url, new SimpleCallBack() {

            @Override public void onSuccess(JSONObject response) {
                String msg = collection ? "已收藏" : "已取消收藏";
                ToastAndDialog.makePositiveToast(QsbkApp.mContext, msg, 0).show();
                // The cache and the saved preferences change only on success, so they follow what
                // the server accepted. A null cache is first read from the saved preferences.
                if (QsbkApp.allCollection == null)
                    QsbkApp.allCollection = SharePreferenceUtils.getCollections();
                if(collection){
                    QsbkApp.allCollection.add(_articleId);
                    // A mission result in the response is shown only when collecting, never when
                    // removing.
                    if (QiushiMissionResult.isResponseHasMissionResult(response))
                        new QiushiMissionResult(response).showUI();
                }else{
                    QsbkApp.allCollection.remove(_articleId);
                }
                SharePreferenceUtils.setCollections(QsbkApp.allCollection);
            }

            @Override public void onFailure(int errCode, String msg) {
                // An empty server message is replaced with a default failure text that matches the
                // direction of the request.
                msg = TextUtils.isEmpty(msg) ? (collection ? "收藏失败" : "取消收藏失败") : msg;
                ToastAndDialog.makeNegativeToast(QsbkApp.mContext, msg, 0).show();
            }
        });
        task.executeOnExecutor(SimpleHttpTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * An empty or null link shows the failure toast whatever the tag is. A non-empty link is
     * copied only when shareTag is 5, and any other tag does nothing.
     */
    public static void shareCopyLink(String _link, int shareTag) {
        if(TextUtils.isEmpty(_link)){
            ToastAndDialog.makePositiveToast(QsbkApp.mContext, CompatUtil.getStr(R.string.share_copy_failed_toast), 0).show();
            return;
        }

        switch (shareTag) {
            case 5:
                copy(_link, CompatUtil.getStr(R.string.share_copy_link_success_toast));
                break;
        }
    }

    public static void shareCopyText(String _content, int shareTag) {
        if(TextUtils.isEmpty(_content)){
            ToastAndDialog.makePositiveToast(QsbkApp.mContext, CompatUtil.getStr(R.string.share_copy_failed_toast), 0).show();
            return;
        }

        switch (shareTag) {
            case 5:
                // Copied text gets a fixed attribution suffix appended, which the link copy above
                // does not add.
                copy(_content+ "分享自@糗事百科", CompatUtil.getStr(R.string.share_copy_text_success_toast));
                break;
        }
    }

    /**
     * Used by both copy methods; the toast confirms only after the clipboard write.
     */
    private static void copy(String _content, String msg){
        CompatUtil.copyToClipboard(_content);
        ToastAndDialog.makePositiveToast(QsbkApp.mContext, msg, 0).show();
    }

    /**
     * Builds the article page address on the www host of Constants.TOP_LEVEL_DOMAIN; for
     * article_id "123" the path ends in /article/123.
     */
    public static final String buildCopyLink(String article_id) {
        return String.format("https://www.%s/article/%s", Constants.TOP_LEVEL_DOMAIN, article_id);
    }

    public static final String buildQsjxShareUrl(Qsjx qsjx) {
        if (qsjx == null) return "";
        // A null qsjx gives an empty string. When a user is logged in, the id is appended after
        // "?", so the link must not already have a query part; for example a link ending /x and
        // user id 42 gives /x?uid=42.
        return QsbkApp.isUserLogin() ? qsjx.link + "?uid=" + QsbkApp.getLoginUserInfo().userId : qsjx.link;
    }
    
    public static final String buildQiushiTopicShareUrl(QiushiTopic qiushiTopic){
        if (qiushiTopic == null) return "";
        return QsbkApp.isUserLogin() ? qiushiTopic.getWebUrl()+"?uid="+QsbkApp.getLoginUserInfo().userId: qiushiTopic.getWebUrl();
    }
    
    public static final String buildCircleTopicShareUrl(CircleTopic circleTopic) {
        if (circleTopic == null) return "";
        // %2$s picks the second format argument, the user id, so the constant's own placeholder
        // still takes circleTopic.id. The suffix starts with "&", so the constant must already
        // carry a query string, and both branches add source=wx.
        return QsbkApp.isUserLogin() ? String.format(Constants.CIRCLE_TOPIC_TOUCH+"&source=wx&uid=%2$s", circleTopic.id, QsbkApp.getLoginUserInfo().userId)
            : String.format(Constants.CIRCLE_TOPIC_TOUCH+"&source=wx", circleTopic.id);
    }
    
}
