/*
 * Binds a video article into an immersive cell: author or the anonymous label, text and comment
 * count, preview image, and the player's article. Each bind also hands the article to the stat
 * worker, which onCreate registered as the player's detail listener. Play-state changes start or
 * stop read timing, and taps go to the host or the event bus.
 */
package qsbk.app.common.widget.video.immersion2;

import android.text.TextUtils;
import android.view.View;

import qsbk.app.R;
import qsbk.app.activity.VideoImmersionActivity2;
import qsbk.app.business.media.common.IQBPlayer;
import qsbk.app.business.media.video.stat.StatWorker;
import qsbk.app.business.mission.ArticleReadMission;
import qsbk.app.common.otto.RxBusUtils;
import qsbk.app.model.qarticle.Article;

/**
 * A video article of the immersive list (see {@link BaseImmersionVideoCell}), with a full-screen
 * button too; an anonymous author shows as such. Playing counts as reading the article.
 */
public class VideoImmersionCell2 extends BaseImmersionVideoCell<ImmersionPlayerView2> {

    /** Reports what the player played of each article (VideoRecommendStatManager). */
    private final StatWorker statWorker = new StatWorker(VideoImmersionActivity2.class.getSimpleName());

    public VideoImmersionCell2(OnImmersionHostListener listener) {
        super(listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The worker is registered once per cell, so its reports follow whichever article onUpdate
        // last gave it.
        playerView.addOnMinutiaListener(statWorker);
    }

    @Override
    protected void onPlayState(int playState) {
        if (playState == IQBPlayer.STATE_PLAYING) {
            ArticleReadMission.getInstance().readStart();
        } else {
            // Any state other than playing stops the read timing.
            ArticleReadMission.getInstance().readStop();
        }
    }

    @Override
    protected void onActionClick(View v, int id) {
        if (id == R.id.comment_input) {
            // The comment input tap only posts true on the bus; the cell opens nothing itself.
            RxBusUtils.post(RxBusUtils.Tag.BUS_EVENT_VIMMERSION_VIDEO_COMMENT_CLICK_SHOW_OR_HIDE, true);
        } else if (id == R.id.comment_count) {
            mListener.goCommentMode(this);
        } else if (id == R.id.share) {
            mListener.onArticleShare((Article) getItem(), v, -1);
        } else if (id == R.id.full_screen) {
            mListener.onFullScreen(this);
        }
    }

    @Override
    public void onUpdate() {
        Article article = (Article) getItem();
        if (article.user != null && !article.anonymous) {
            userName.setText(article.user.userName);
            displayImage(userIcon, article.user.userIcon);
        } else {
            userName.setText(R.string.immersion_anonymous);
            // Clearing the drawable keeps an earlier author's icon from staying on the cell.
            userIcon.setImageDrawable(null);
        }
        showContent(article.getContent(), article.comment_count);
        if (playerView.getPreviewView() != null) {
            displayImage(playerView.getPreviewView(), article.getImageUrl());
        }
        // The article identity is compared too, so a different article with the same URL still
        // reaches setArticle and the player takes its aspect ratio and duration.
        if (!TextUtils.equals(playerView.getVideo(), article.getVideoUrl()) || playerView.getArticle() != article) {
            playerView.setArticle(article);
        }
        statWorker.article(article);
        lightOn();
    }
}
