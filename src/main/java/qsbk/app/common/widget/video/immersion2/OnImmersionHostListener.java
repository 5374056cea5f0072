package qsbk.app.common.widget.video.immersion2;

import android.view.View;

import qsbk.app.business.share.ShareUtils;
import qsbk.app.common.widget.video.VideoImmersionBaseCell;
import qsbk.app.model.qycircle.CircleArticle;

/**
 * The immersive video screen, as its cells call it.
 */
public interface OnImmersionHostListener extends ShareUtils.OnArticleShareStartListener {

    /** The cell's back button: leave the screen. */
    void onBack();

    /** The cell is done: move on to the next item. */
    void onNext();

    /** The cell's full-screen button: play it in landscape. */
    void onFullScreen(VideoImmersionBaseCell cell);

    /** The cell's comment button: show its video with the comments. */
    void goCommentMode(VideoImmersionCell2 cell);

    /** The circle cell's comment button: show its video with the circle comments. */
    void goCircleCommentMode(CircleImmersionCell cell);

    /** The circle cell's share button, with the text and the view to share. */
    void onCircleShareStart(CircleArticle circleArticle, String shareContent, View shareView);

    /** The circle cell's share button: open the share panel. */
    void onCircleShareStart(CircleArticle circleArticle);

    /** Shares the circle article straight to a platform (4 WeChat, 8 Moments, 3 QQ). */
    void onCircleShareTo(CircleArticle circleArticle, int platform);
}
