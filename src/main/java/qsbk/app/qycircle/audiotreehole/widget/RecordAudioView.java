/*
 * Hosts a recorded audio clip in one of two player layouts and lets the user delete it.
 * Construction inflates the layout, wires the close and cancel views into the delete flow, and
 * starts in the publish style. A style flag picks which of the two play views receives the data,
 * stop, pause and reset calls. So showInCommentStyle should run before setDurationTimeAndAudioUrl
 * if the data is to reach the visible player. Deleting pauses playback, asks for confirmation in
 * the publish style, then hides this view, resets the player and notifies the listener.
 */
package qsbk.app.qycircle.audiotreehole.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;

public class RecordAudioView extends FrameLayout implements View.OnClickListener {

    /**
     * Chooses the active player for every playback call made through getAbsAudioPlayView; true
     * selects the publish player, false the comment player.
     */
    private boolean showInPublishPlayerStyle = true;

    private View viewRecordContainer;

    private View viewCalcal;//取消按钮
    private View viewLine;//线条
    private TextView tvTips;
    private AbsAudioPlayView mAudioPlayPublishView;
    private AbsAudioPlayView mAudioPlayCommentView;
    private View viewClose;

    public RecordAudioView(@NonNull Context context) {
        this(context, null);
    }

    public RecordAudioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordAudioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAll();
    }

    private void initAll() {
        // Passing this as root attaches the inflated children directly to this FrameLayout, so the
        // findViewById calls below resolve against them.
        LayoutInflater.from(getContext()).inflate(R.layout.record_audio_layout, this);

        viewClose = findViewById(R.id.iv_sound_publish_play_close);
        viewClose.setOnClickListener(this);
        mAudioPlayPublishView = findViewById(R.id.spp_sound_publish_play);
        mAudioPlayCommentView = findViewById(R.id.spp_sound_comment_play);
        viewCalcal = findViewById(R.id.tv_calcal_id);
        viewLine = findViewById(R.id.line_id);
        viewRecordContainer = findViewById(R.id.constrain_id);
        tvTips = findViewById(R.id.tv_sound_publish_play_text);
        // The tips text starts hidden and appears only through showNotRecoginizeTips(true).
        tvTips.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(tvTips, GONE);
        viewCalcal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                deleteVoiceOrNeedDialog();
            }
        });

        // Publish player visible and comment player gone matches the default flag value set just
        // below.
        mAudioPlayPublishView.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(mAudioPlayPublishView, VISIBLE);
        mAudioPlayCommentView.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(mAudioPlayCommentView, GONE);

        // 默认语音发布框样式
        showInPublishPlayerStyle = true;
    }

    /**
     * 设置音频地址和时长
     *
     * @param duration
     * @param url
     */
    public void setDurationTimeAndAudioUrl(long duration, String url) {
        // Only the player chosen by the current style receives the url and duration.
        if (getAbsAudioPlayView() != null) {
            getAbsAudioPlayView().setDataSourceAndDuration(url, duration);
        }
    }

    private AbsAudioPlayView getAbsAudioPlayView() {
        return showInPublishPlayerStyle ? mAudioPlayPublishView : mAudioPlayCommentView;
    }

    /**
     * 切换播放视图UI样式
     * 展示2套样式，一种为输入框样式(发布页面中)，一种为列表样式（帖子评论中）
     *
     * @param isComment true表示为评论中展示样式
     */
    public void showInCommentStyle(boolean isComment) {
        // The flag and both visibilities change together, so later calls reach the player on
        // screen; for example showInCommentStyle(true) sets the flag false, hides the publish
        // player and shows the comment player.
        showInPublishPlayerStyle = !isComment;
        mAudioPlayPublishView.setVisibility(isComment ? GONE : VISIBLE);
        VdsAgent.onSetViewVisibility(mAudioPlayPublishView, isComment ? GONE : VISIBLE);
        mAudioPlayCommentView.setVisibility(isComment ? VISIBLE : GONE);
        VdsAgent.onSetViewVisibility(mAudioPlayCommentView, isComment ? VISIBLE : GONE);
    }


    /**
     * Public entry into the same delete flow as the close and cancel views, including the
     * confirmation dialog in publish style.
     */
    public void perfromDelete() {
        deleteVoiceOrNeedDialog();
    }

    /**
     * Hides the corner close view, pushes the record container down, and shows the line and the
     * cancel view in its place.
     */
    public void showBottomCancal() {
        if (viewClose != null) {
            viewClose.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(viewClose, GONE);
        }
        // The top margin is only applied when the container's layout params are RelativeLayout
        // params; otherwise the container keeps its position.
        if (viewRecordContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            int margin = getResources().getDimensionPixelOffset(R.dimen.qb_px_67);
            ((RelativeLayout.LayoutParams) viewRecordContainer.getLayoutParams()).topMargin = margin;
        }
        viewLine.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(viewLine, VISIBLE);
        viewCalcal.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(viewCalcal, VISIBLE);
    }

    public void showNotRecoginizeTips(boolean show) {
        if (tvTips != null) {
            tvTips.setVisibility(show ? VISIBLE : GONE);
            VdsAgent.onSetViewVisibility(tvTips, show ? VISIBLE : GONE);
        }
    }

    public void stopAudio() {
        // Stops whichever player the current style selects.
        getAbsAudioPlayView().stop();
    }


    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        // Only the close view is registered with this listener; the id check keeps any other view
        // from starting a delete.
        if (v.getId() == R.id.iv_sound_publish_play_close) {
            deleteVoiceOrNeedDialog();
        }
    }

    private void deleteVoiceOrNeedDialog() {
        if (getAbsAudioPlayView() != null) {
            // Pausing first keeps the clip from playing on behind the confirmation dialog, and it
            // stays paused if the user cancels.
            getAbsAudioPlayView().pause();
        }
        // The publish style asks before deleting, while the comment style deletes at once.
        if (showInPublishPlayerStyle) {
            new AlertDialog.Builder(getContext()).setMessage("确定删除这段话吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tracker.onClick(dialog, which);
                            VdsAgent.onClick(this, dialog, which);
                            dialog.dismiss();
                            // Deletion runs only on the positive button; the negative button just
                            // dismisses and leaves the clip in place.
                            deleteAudio();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Tracker.onClick(dialog, which);
                            VdsAgent.onClick(this, dialog, which);
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            deleteAudio();
        }
    }

    private void deleteAudio() {
        showNotRecoginizeTips(false);
        // Hides this whole view instead of removing it from its parent.
        setVisibility(GONE);
        VdsAgent.onSetViewVisibility(this, GONE);
        if (getAbsAudioPlayView() != null) {
            // Reset runs after the view is hidden, and the tips are cleared first, so nothing
            // stale shows if the view is made visible again.
            getAbsAudioPlayView().reset();
        }
        // The listener is optional and is called last, after the UI and player have been cleared.
        if (deleteListener != null) {
            deleteListener.onDelete();
        }
    }

    private RecordDeleteListener deleteListener;

    public void setDeleteListener(RecordDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public interface RecordDeleteListener {
        public void onDelete();
    }

}
