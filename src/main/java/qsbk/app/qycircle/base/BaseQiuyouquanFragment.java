package qsbk.app.qycircle.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import qsbk.app.business.share.ShareActivity;
import qsbk.app.business.share.ShareUtils;
import qsbk.app.business.share.message.ShareToImActivity;
import qsbk.app.business.share.qq.QQQzoneShareHelper;
import qsbk.app.business.share.toolkit.ShareOptionTools;
import qsbk.app.business.share.weixin.WeiXinShareHelper;
import qsbk.app.fragments.ShareToImType;
import qsbk.app.model.qycircle.CircleArticle;
import qsbk.app.utils.SharePreferenceUtils;

/**
 * A page of the circle tab: a list of circle articles that can be refreshed from outside, and
 * from which an article is shared (the share panel answers with the platform chosen).
 */
public abstract class BaseQiuyouquanFragment extends Fragment {
    public static final int REQUEST_CODE_SHARE = 0x2001;
    private static final String KEY_REFRESH_TIME = "circle_refresh_time_";

    /** The article being shared, or waiting for a sign-in. */
    protected CircleArticle mCurrentArticle;

    /** Refreshes the list at once (the tab was tapped again). */
    public abstract void refreshNow();

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /** Opens the share panel for the article. */
    public void onCircleShareStart(CircleArticle article) {
        mCurrentArticle = article;
        startActivityForResult(ShareActivity.newIntent(getActivity(), article, "type_share"), REQUEST_CODE_SHARE);
    }

    /** Remembers when this page was last refreshed. */
    protected void recordRefreshTime() {
        SharePreferenceUtils.setSharePreferencesValue(KEY_REFRESH_TIME + getClass().getSimpleName(), System.currentTimeMillis());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SHARE && mCurrentArticle != null && getActivity() != null) {
            shareCircleArticle(getActivity(), mCurrentArticle, resultCode);
        }
    }

    /** Shares the circle article to the platform of the ShareUtils code the panel answered. */
    private static void shareCircleArticle(Activity activity, CircleArticle article, int platform) {
        String link = article.shareLink != null ? article.shareLink : ShareOptionTools.buildCopyLink(article.id);
        switch (platform) {
            case ShareUtils.SHARE_WEIXIN:
            case ShareUtils.SHARE_WEIXIN_TIMELINE:
                WeiXinShareHelper.shareWebPage(activity, link, article.user == null ? "" : article.user.userName,
                        article.content, platform == ShareUtils.SHARE_WEIXIN_TIMELINE, null);
                break;
            case ShareUtils.SHARE_QQ:
            case ShareUtils.SHARE_QZONE: {
                Bundle bundle = new Bundle();
                bundle.putInt("req_type", 1);
                bundle.putString("title", article.user == null ? "" : article.user.userName);
                bundle.putString("summary", article.content);
                bundle.putString("targetUrl", link);
                if (platform == ShareUtils.SHARE_QQ) {
                    QQQzoneShareHelper.shareToQQ(activity, bundle, null);
                } else {
                    QQQzoneShareHelper.shareToQzone(activity, bundle, null);
                }
                break;
            }
            case ShareUtils.SHARE_COPY_LINK:
                ShareOptionTools.shareCopyLink(link, ShareUtils.SHARE_COPY_LINK);
                break;
            case ShareUtils.SHARE_IM: {
                Bundle bundle = new Bundle();
                bundle.putInt("share_type", ShareToImType.TYPE_CIRCLE_ARTICLE.getValue());
                bundle.putSerializable("circle_article", article);
                ShareToImActivity.launch(activity, bundle);
                break;
            }
            default:
                break;
        }
    }
}
