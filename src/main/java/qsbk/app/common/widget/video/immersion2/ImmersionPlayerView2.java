package qsbk.app.common.widget.video.immersion2;

import android.content.Context;
import android.util.AttributeSet;

import qsbk.app.business.media.video.QBPlayerView;
import qsbk.app.model.qarticle.Article;

/**
 * The player of an immersive video cell: it plays its article's video; a video already played to
 * the end starts again when the list comes to it, unless the screen asks it to keep the end shown
 * (the article the screen was opened with).
 */
public class ImmersionPlayerView2 extends QBPlayerView {
    private Article mArticle;
    private boolean mNeedKeepComplete;

    public ImmersionPlayerView2(Context context) {
        super(context);
    }

    public ImmersionPlayerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImmersionPlayerView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setArticle(Article article) {
        mArticle = article;
        setVideo(article == null ? null : article.getVideoUrl());
        if (article != null) {
            setAspectRatio(article.getVideoAspectratio());
            if (getControlView() != null) {
                getControlView().defaultDuration = article.getVideoDurationMs();
            }
        }
    }

    public Article getArticle() {
        return mArticle;
    }

    public void needKeepComplete(boolean keep) {
        mNeedKeepComplete = keep;
    }

    @Override
    public boolean carePlayComplete() {
        return mNeedKeepComplete;
    }
}
