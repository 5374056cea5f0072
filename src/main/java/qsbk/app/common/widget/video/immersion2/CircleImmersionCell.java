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
import qsbk.app.common.widget.video.VideoImmersionBaseCell;
import qsbk.app.model.qycircle.CircleArticle;

/**
 * A circle video of the immersive list: its player fills the cell, with the author on top and
 * the text and the comment and share buttons below. The end of the video moves the list on.
 */
public class CircleImmersionCell extends VideoImmersionBaseCell {

    public QBPlayerView playerView;

    private final OnImmersionHostListener mListener;
    private View backView;
    private View userInfoLayout;
    private ImageView userIcon;
    private TextView userName;
    private TextView contentView;
    private TextView commentView;
    private View bottomActionView;
    private int insetTop;

    public CircleImmersionCell(OnImmersionHostListener listener) {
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
        findViewById(R.id.full_screen).setVisibility(View.GONE);
        playerView = findViewById(R.id.videoView);
        playerView.setLoop(false);
        playerView.addOnMinutiaListener(new QBPlayerView.OnMinutiaListener() {
            @Override
            public void onPlayStateChanged(IQBPlayer player, int oldState, int playState) {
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
                int id = v.getId();
                if (id == R.id.iplayer_play_view) {
                    playerView.startOrPause();
                } else if (mListener == null) {
                    return;
                } else if (id == R.id.back) {
                    mListener.onBack();
                } else if (id == R.id.comment_count) {
                    mListener.goCircleCommentMode(CircleImmersionCell.this);
                } else if (id == R.id.share) {
                    mListener.onCircleShareStart((CircleArticle) getItem());
                }
            }
        };
        backView.setOnClickListener(clickListener);
        commentView.setOnClickListener(clickListener);
        findViewById(R.id.share).setOnClickListener(clickListener);
        findViewById(R.id.iplayer_play_view).setOnClickListener(clickListener);
    }

    @Override
    public void onUpdate() {
        CircleArticle article = (CircleArticle) getItem();
        if (article.user != null) {
            userName.setText(article.user.userName);
            displayImage(userIcon, article.user.userIcon);
        }
        contentView.setText(article.content);
        int contentVisibility = TextUtils.isEmpty(article.content) ? View.GONE : View.VISIBLE;
        contentView.setVisibility(contentVisibility);
        VdsAgent.onSetViewVisibility(contentView, contentVisibility);
        commentView.setText(String.valueOf(article.commentCount));
        if (article.video != null) {
            if (playerView.getPreviewView() != null) {
                displayImage(playerView.getPreviewView(), article.video.picUrl);
            }
            if (!TextUtils.equals(playerView.getVideo(), article.video.url)) {
                playerView.setVideo(article.video.url);
            }
            playerView.setAspectRatio(article.video.getAspectRatio());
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
