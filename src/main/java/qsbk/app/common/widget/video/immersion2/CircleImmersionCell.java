/*
 * Binds a circle article into an immersive video cell. It shows the author or hides that row,
 * fills the text and comment count, and points the player at the article's preview and video.
 * Comment and share taps go to the host listener.
 */
package qsbk.app.common.widget.video.immersion2;

import android.text.TextUtils;
import android.view.View;

import qsbk.app.R;
import qsbk.app.business.media.video.QBPlayerView;
import qsbk.app.model.qycircle.CircleArticle;

/**
 * A circle video of the immersive list (see {@link BaseImmersionVideoCell}); its full-screen
 * button is hidden.
 */
public class CircleImmersionCell extends BaseImmersionVideoCell<QBPlayerView> {

    public CircleImmersionCell(OnImmersionHostListener listener) {
        super(listener);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        findViewById(R.id.full_screen).setVisibility(View.GONE);
        // Both buttons are hidden once, when the cell is created, so every later bind keeps them
        // gone.
        findViewById(R.id.comment_input).setVisibility(View.GONE);
    }

    @Override
    protected void onActionClick(View v, int id) {
        if (id == R.id.comment_count) {
            mListener.goCircleCommentMode(this);
        } else if (id == R.id.share) {
            mListener.onCircleShareStart((CircleArticle) getItem());
        }
    }

    @Override
    public void onUpdate() {
        CircleArticle article = (CircleArticle) getItem();
        if (article.user != null) {
            userName.setVisibility(View.VISIBLE);
            userIcon.setVisibility(View.VISIBLE);
            userName.setText(article.user.userName);
            displayImage(userIcon, article.user.userIcon);
        } else {
            // INVISIBLE, unlike GONE, keeps the row's space, so the layout does not shift between
            // articles with and without an author.
            userName.setVisibility(View.INVISIBLE);
            userIcon.setVisibility(View.INVISIBLE);
        }
        showContent(article.content, article.commentCount);
        // With no video, the player is left as it was; nothing is reset.
        if (article.video != null) {
            if (playerView.getPreviewView() != null) {
                displayImage(playerView.getPreviewView(), article.video.picUrl);
            }
            // setVideo is called only when the URL changes, so rebinding the same article leaves
            // the player's current video in place.
            if (!TextUtils.equals(playerView.getVideo(), article.video.url)) {
                playerView.setVideo(article.video.url);
            }
            playerView.setAspectRatio(article.video.getAspectRatio());
        }
        lightOn();
    }
}
