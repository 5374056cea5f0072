/*
 * Adds a SeekView and labels for the played and total time to the player's control layer, all from
 * its own layout. updatePosition moves the bar and the played-time label to the player's position,
 * but not while the user drags. During a drag the label follows the thumb, and on release the
 * player seeks to the matching time. handleTouchDown and handleTouchUp bracket the drag.
 */
package qsbk.app.business.media.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.business.media.common.QBBasePlayer;
import qsbk.app.common.widget.SeekView;

/**
 * The control layer of the immersive video's players: the played and total time and a seek bar
 * that follows the player and seeks it when dragged.
 */
public class ImmersionDragControlView extends VideoControlView<QBBasePlayer> {
    private SeekView mSeekView;
    private TextView mCurrentTimeView;
    private TextView mDurationView;

    public ImmersionDragControlView(Context context) {
        super(context);
    }

    public ImmersionDragControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImmersionDragControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getDefaultLayoutId() {
        return R.layout.layout_immersion_drag_control;
    }

    @Override
    protected void initWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super.initWidget(context, attrs, defStyleAttr);
        mSeekView = findViewById(R.id.iplayer_seekbar);
        mCurrentTimeView = findViewById(R.id.current_time);
        mDurationView = findViewById(R.id.duration_time);
        mSeekView.addOnSeekViewChangeListener(new SeekView.OnSeekViewChangeListener() {
            @Override
            public void onProgressChanged(SeekView seekView, int progress, boolean fromUser) {
                if (fromUser) {
                    // Progress maps to time linearly: with a 60000 ms duration and a max of 1000,
                    // progress 250 shows 15000 ms; only user moves update the label here, so
                    // updatePosition's own setProgress calls don't overwrite it.
                    mCurrentTimeView.setText(getFormatTime(getDurationMs() * progress / seekView.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekView seekView) {
                handleTouchDown();
            }

            @Override
            public void onStopTrackingTouch(SeekView seekView) {
                if (mPlayer != null) {
                    // The player seeks once on release, not on every move, to a time found with
                    // the same mapping the label uses.
                    mPlayer.seekTo(getDurationMs() * seekView.getProgress() / seekView.getMax());
                }
                handleTouchUp();
            }
        });
    }

    private long getDurationMs() {
        // Uses defaultDuration while there is no player or it reports no positive duration yet.
        return mPlayer != null && mPlayer.getDuration() > 0 ? mPlayer.getDuration() : defaultDuration;
    }

    @Override
    public void updatePosition() {
        super.updatePosition();
        if (mSeekView == null) return;
        long position = mPlayer == null ? 0 : mPlayer.getCurrentPosition();
        // During a drag the bar and the played-time label are left alone so they don't jump back
        // to the player's position; the total time still updates.
        if (!mSeekView.isTracking()) {
            // Scaled by the bar's max, so a fraction of 0.5 with a max of 1000 sets progress 500.
            mSeekView.setProgress((int) (getProgressFloat() * mSeekView.getMax()));
            mCurrentTimeView.setText(getFormatTime(position));
        }
        mDurationView.setText(getFormatTime(getDurationMs()));
    }
}
