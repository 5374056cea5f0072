/*
 * Handles two kinds of share. doShare posts an article as a web link built from its id, with the
 * app name as title and the article content as summary. doArticleImageShare posts a single picture
 * by its path. Both switch on the codes the panels return, and each platform pair shares one
 * branch that only switches its target on the code. Codes they do not handle do nothing, so every
 * panel result can be passed to them.
 */
package qsbk.app.business.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.business.share.message.ShareToImActivity;
import qsbk.app.business.share.qq.QQQzoneShareHelper;
import qsbk.app.business.share.toolkit.ShareOptionTools;
import qsbk.app.business.share.utils.ShareListener;
import qsbk.app.business.share.weibo.ShareWeibo;
import qsbk.app.business.share.weixin.WeiXinShareHelper;
import qsbk.app.fragments.ShareToImType;
import qsbk.app.model.ShareExtraData;
import qsbk.app.model.ShareImageExtraData;
import qsbk.app.model.common.ShareMsgItem;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qycircle.CircleArticle;

/**
 * Opens the share panel and carries out the choice made in it. The panel answers the screen that
 * opened it with the chosen code as its result code; the share codes are carried out by doShare,
 * the others (delete, save video, anonymous, ban, to circle, hide) by that screen.
 */
public class ShareUtils {
    /**
     * These result codes are shared by the panels and the share methods. They must stay distinct
     * from each other and from Activity.RESULT_CANCELED, which the cancel option returns.
     */
    public static final int SHARE_QQ = 3;
    public static final int SHARE_WEIXIN = 4;
    public static final int SHARE_COPY_LINK = 5;
    public static final int SHARE_COLLECT = 6;
    public static final int SHARE_QZONE = 7;
    public static final int SHARE_WEIXIN_TIMELINE = 8;
    public static final int SHARE_IM = 9;
    public static final int SHARE_WEIBO = 10;
    public static final int SHARE_DELETE = 11;
    public static final int SHARE_SAVE_VIDEO = 12;
    public static final int SHARE_ANONYMOUS = 13;
    public static final int SHARE_FORBID = 14;
    public static final int SHARE_TO_CIRCLE = 15;
    public static final int SHARE_HIDE = 21;

    /** Hears that the user starts sharing an article to a platform. */
    public interface OnArticleShareStartListener {
        void onArticleShare(Article article, View handleView, int platform);
    }

    /**
     * When a fragment is given, it starts the panel, so its own onActivityResult receives the
     * chosen code; otherwise the activity does.
     */
    public static void openShareDialog(Fragment fragment, Activity activity, int requestCode, boolean isCollected,
                                       Article article, ShareExtraData extra) {
        Intent intent = ShareActivity.newIntent(activity, article, isCollected);
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    public static void openShareDialog(Activity activity, int requestCode, CircleArticle article, String type) {
        activity.startActivityForResult(ShareActivity.newIntent(activity, article, type), requestCode);
    }

    /**
     * Shares the article to the platform of the code.
     */
    public static void doShare(int platform, Activity activity, Fragment fragment, Article article, ShareExtraData extra) {
        // A null article does nothing. The link, title and summary are computed once for the
        // branches that use them.
        if (article == null) {
            return;
        }
        // Every platform branch, and copy link, gets this same link built from the article id.
        String link = ShareOptionTools.buildCopyLink(article.id);
        String title = activity.getString(R.string.app_name);
        String summary = article.getContent();
        switch (platform) {
            case SHARE_WEIXIN:
            case SHARE_WEIXIN_TIMELINE:
                // Both WeiXin codes use this call; the boolean is true only for
                // SHARE_WEIXIN_TIMELINE.
                WeiXinShareHelper.shareWebPage(activity, link, title, summary, platform == SHARE_WEIXIN_TIMELINE, null);
                break;
            case SHARE_QQ:
            case SHARE_QZONE: {
                Bundle bundle = new Bundle();
                bundle.putInt("req_type", 1);
                bundle.putString("title", title);
                bundle.putString("summary", summary);
                bundle.putString("targetUrl", link);
                // The image is added only when the article has one, so text articles are sent
                // without an imageUrl key.
                if (!TextUtils.isEmpty(article.getImageUrl())) {
                    bundle.putString("imageUrl", article.getImageUrl());
                }
                if (platform == SHARE_QQ) {
                    QQQzoneShareHelper.shareToQQ(activity, bundle, null);
                } else {
                    QQQzoneShareHelper.shareToQzone(activity, bundle, null);
                }
                break;
            }
            case SHARE_WEIBO:
                ShareWeibo.Share(activity, article.id, platform);
                break;
            case SHARE_COPY_LINK:
                ShareOptionTools.shareCopyLink(link, SHARE_COPY_LINK);
                break;
            case SHARE_COLLECT:
                ShareOptionTools.tryCollection(null, activity, article.id);
                break;
            case SHARE_IM: {
                Bundle bundle = new Bundle();
                // The chat share screen reads the type and the article from this bundle.
                // ShareToImActivity sends signed-out users to sign in instead.
                bundle.putInt("share_type", ShareToImType.TYPE_ARTICLE.getValue());
                bundle.putSerializable("article", article);
                ShareToImActivity.launch(activity, bundle);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Shares a picture (a screenshot or an article's image) to the platform of the code.
     */
    public static void doArticleImageShare(int platform, Activity activity, ShareMsgItem item, ShareExtraData extra,
                                           ShareImageExtraData sourceInfo) {
        if (item == null) {
            return;
        }
        // The picture comes from imageOriginUrl and is handed to every platform as a path; for QQ
        // it goes in as a local image.
        String path = item.imageOriginUrl;
        switch (platform) {
            case SHARE_WEIXIN:
            case SHARE_WEIXIN_TIMELINE:
                WeiXinShareHelper.shareImage(activity, path, platform == SHARE_WEIXIN_TIMELINE, null);
                break;
            case SHARE_QQ:
            case SHARE_QZONE: {
                Bundle bundle = new Bundle();
                bundle.putInt("req_type", 5);
                bundle.putString("imageLocalUrl", path);
                if (platform == SHARE_QQ) {
                    QQQzoneShareHelper.shareToQQ(activity, bundle, null);
                } else {
                    // Unlike doShare, the Qzone branch here calls publishToQzone, not
                    // shareToQzone.
                    QQQzoneShareHelper.publishToQzone(activity, bundle, null);
                }
                break;
            }
            case SHARE_IM: {
                Bundle bundle = new Bundle();
                bundle.putInt("share_type", ShareToImType.TYPE_SCREEN_SHOT.getValue());
                // The path goes in under the screenshot type and key, so any picture shared to
                // chat from here is sent as a screenshot.
                bundle.putSerializable("screen_shot_image", path);
                ShareToImActivity.launch(activity, bundle);
                break;
            }
            default:
                break;
        }
    }
}
