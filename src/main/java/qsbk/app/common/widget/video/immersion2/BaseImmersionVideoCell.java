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

/**
 * A video of the immersive list (an article's or a circle article's), in cell_video_immersion_2:
 * its player fills the cell, with the author on top and the text and the comment and share
 * buttons below. A tap plays or pauses; the end of the video moves the list on to the next item.
 */
public abstract class BaseImmersionVideoCell<P extends QBPlayerView> extends VideoImmersionBaseCell {

    public P playerView;

    protected final OnImmersionHostListener mListener;
    private View backView;
    private View userInfoLayout;
    protected ImageView userIcon;
    protected TextView userName;
    private TextView contentView;
    private TextView commentView;
    private View bottomActionView;
    private int insetTop;

    protected BaseImmersionVideoCell(OnImmersionHostListener listener) {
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
                onPlayState(playState);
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
        findViewById(R.id.comment_input).setOnClickListener(clickListener);
        findViewById(R.id.share).setOnClickListener(clickListener);
        findViewById(R.id.full_screen).setOnClickListener(clickListener);
        findViewById(R.id.iplayer_play_view).setOnClickListener(clickListener);
    }

    /** The player's state changed (before the end of the video moves the list on). */
    protected void onPlayState(int playState) {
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
        } else {
            onActionClick(v, id);
        }
    }

    /** A button other than back and play (comment input, comments, share, full screen) is clicked; the listener is set. */
    protected abstract void onActionClick(View v, int id);

    /** Shows the text (hidden when empty) and the count of comments. */
    protected void showContent(String content, int commentCount) {
        contentView.setText(content);
        int contentVisibility = TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE;
        contentView.setVisibility(contentVisibility);
        VdsAgent.onSetViewVisibility(contentView, contentVisibility);
        commentView.setText(String.valueOf(commentCount));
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
