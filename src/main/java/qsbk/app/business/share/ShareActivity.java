/*
 * Builds the panel's options from what the intent carries. Four platform options always come
 * first. An Article extra then adds the full article set; without one (the circle-article intent)
 * only copy link is added. A cancel option always comes last. Which extra options an article gets
 * depends on the article itself and on the signed-in user.
 */
package qsbk.app.business.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import qsbk.app.QsbkApp;
import qsbk.app.model.me.UserInfo;
import qsbk.app.model.qarticle.Article;
import qsbk.app.model.qycircle.CircleArticle;

/**
 * The share panel: lists what can be done with the article and answers the screen that opened
 * it with the chosen ShareUtils code as the result code.
 */
public class ShareActivity extends SharePanelActivity {
    private static final String KEY_ARTICLE = "article";
    private static final String KEY_CIRCLE_ARTICLE = "circle_article";
    private static final String KEY_COLLECTED = "is_collected";

    public static Intent newIntent(Context context, Article article, boolean isCollected) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(KEY_ARTICLE, article);
        intent.putExtra(KEY_COLLECTED, isCollected);
        return intent;
    }

    public static Intent newIntent(Context context, CircleArticle article, String type) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra(KEY_CIRCLE_ARTICLE, article);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addOption("微信好友", ShareUtils.SHARE_WEIXIN);
        addOption("朋友圈", ShareUtils.SHARE_WEIXIN_TIMELINE);
        addOption("QQ好友", ShareUtils.SHARE_QQ);
        addOption("QQ空间", ShareUtils.SHARE_QZONE);
        Article article = (Article) getIntent().getSerializableExtra(KEY_ARTICLE);
        if (article != null) {
            addOption("微博", ShareUtils.SHARE_WEIBO);
            addOption("糗友私信", ShareUtils.SHARE_IM);
            addOption("分享到糗友圈", ShareUtils.SHARE_TO_CIRCLE);
            addOption("复制链接", ShareUtils.SHARE_COPY_LINK);
            // The label reflects whether the article is collected already, but both labels send
            // the same SHARE_COLLECT code.
            addOption(getIntent().getBooleanExtra(KEY_COLLECTED, false) ? "取消收藏" : "收藏", ShareUtils.SHARE_COLLECT);
            if (article.isVideoArticle()) {
                addOption("保存视频", ShareUtils.SHARE_SAVE_VIDEO);
            }
            // The owner check needs a signed-in user and an article with an author. Own articles
            // get delete, and also the anonymous option while they are not anonymous yet.
            boolean mine = QsbkApp.isUserLogin() && article.user != null
                    && QsbkApp.getLoginUserInfo().userId.equals(article.user.userId);
            if (mine) {
                addOption("删除", ShareUtils.SHARE_DELETE);
                if (!article.anonymous) {
                    addOption("匿名", ShareUtils.SHARE_ANONYMOUS);
                }
            }
            // The admin options do not depend on ownership, so an admin looking at their own
            // article gets both sets.
            if (QsbkApp.isUserLogin() && UserInfo.isAdmin(QsbkApp.getLoginUserInfo())) {
                addOption("删除并封禁", ShareUtils.SHARE_FORBID);
                addOption("隐藏", ShareUtils.SHARE_HIDE);
            }
        } else {
            addOption("复制链接", ShareUtils.SHARE_COPY_LINK);
        }
        // Cancel returns RESULT_CANCELED, the same code the caller gets when the user backs out of
        // the panel.
        addOption("取消", Activity.RESULT_CANCELED);
    }
}
