package qsbk.app.common.widget.video.immersion2;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.business.media.common.IQBPlayer;
import qsbk.app.business.media.video.QBPlayerView;
import qsbk.app.business.mission.ArticleReadMission;
import qsbk.app.common.widget.video.VideoImmersionBaseCell;
import qsbk.app.model.qarticle.Article;

/**
 * A video article of the immersive list: its player fills the cell, with the author on top and
 * the text and the comment, share and full-screen buttons below. A tap plays or pauses; the end
 * of the video moves the list on to the next item.
 */
public class VideoImmersionCell2 extends VideoImmersionBaseCell {

    public ImmersionPlayerView2 playerView;

    private final OnImmersionHostListener mListener;
    private View backView;
    private View userInfoLayout;
    private ImageView userIcon;
    private TextView userName;
    private TextView contentView;
    private TextView commentView;
    private View bottomActionView;
    private int insetTop;

    public VideoImmersionCell2(OnImmersionHostListener listener) {
        mListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_video_immersion_2;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        backView = findViewById(R.id.back);
        userInfoLayout = findViewById(R.id.userInfo);
        userIcon = findViewById(R.id.userIcon);
        userName = findViewById(R.id.userName);
        contentView = findViewById(R.id.content);
        commentView = findViewById(R.id.comment_count);
        bottomActionView = findViewById(R.id.bottom_action_view);
        playerView = findViewById(R.id.videoView);
        playerView.setLoop(false);
        playerView.addOnMinutiaListener(new QBPlayerView.OnMinutiaListener() {
            @Override
            public void onPlayStateChanged(IQBPlayer player, int oldState, int playState) {
                if (playState == IQBPlayer.STATE_PLAYING) {
                    ArticleReadMission.getInstance().readStart();
                } else {
                    ArticleReadMission.getInstance().readStop();
                }
                if (playState == IQBPlayer.STATE_COMPLETED && mListener != null) {
                    mListener.onNext();
                }
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                onButtonClick(v);
            }
        };
        backView.setOnClickListener(clickListener);
        commentView.setOnClickListener(clickListener);
        findViewById(R.id.share).setOnClickListener(clickListener);
        findViewById(R.id.full_screen).setOnClickListener(clickListener);
        findViewById(R.id.iplayer_play_view).setOnClickListener(clickListener);
    }

    private void onButtonClick(View v) {
        int id = v.getId();
        if (id == R.id.iplayer_play_view) {
            playerView.startOrPause();
            return;
        }
        if (mListener == null) return;
        if (id == R.id.back) {
            mListener.onBack();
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
            userIcon.setImageDrawable(null);
        }
        contentView.setText(article.getContent());
        int contentVisibility = TextUtils.isEmpty(article.getContent()) ? View.GONE : View.VISIBLE;
        contentView.setVisibility(contentVisibility);
        VdsAgent.onSetViewVisibility(contentView, contentVisibility);
        commentView.setText(String.valueOf(article.commentCount));
        if (playerView.getPreviewView() != null) {
            displayImage(playerView.getPreviewView(), article.getImageUrl());
        }
        if (!TextUtils.equals(playerView.getVideo(), article.getVideoUrl()) || playerView.getArticle() != article) {
            playerView.setArticle(article);
        }
        lightOn();
    }

    @Override
    public QBPlayerView getPlayWidget() {
        return playerView;
    }

    @Override
    public void lightOn() {
        backView.setSelected(true);
        bottomActionView.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(bottomActionView, View.VISIBLE);
    }

    @Override
    public void lightOff() {
        backView.setSelected(false);
        bottomActionView.setVisibility(View.INVISIBLE);
        VdsAgent.onSetViewVisibility(bottomActionView, View.INVISIBLE);
    }

    @Override
    public void setSystemInsetTop(int top) {
        if (insetTop != top) {
            insetTop = top;
            userInfoLayout.setPadding(0, top, 0, 0);
        }
    }
}
