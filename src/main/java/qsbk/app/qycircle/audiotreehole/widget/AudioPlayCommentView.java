/*
 * Shows a play/pause icon and the audio's length in whole seconds. A tap anywhere on the view
 * calls the base class's toggle(). The base class reports each play state back through
 * onPlayStateChanged, which redraws both the icon and the length.
 */
package qsbk.app.qycircle.audiotreehole.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import qsbk.app.R;

/**
 * An audio bar: a play/pause button and the length of the audio; a tap plays or pauses.
 */
public class AudioPlayCommentView extends AbsAudioPlayView {
    private ImageView mPlayIcon;
    private TextView mDurationView;

    public AudioPlayCommentView(Context context) {
        this(context, null);
    }

    public AudioPlayCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioPlayCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout is inflated into this view itself, so the icon and length views are children
        // of this bar.
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_audio_play_comment, this, true);
        mPlayIcon = findViewById(R.id.iv_audio_play);
        mDurationView = findViewById(R.id.tv_audio_duration);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    protected void onPlayStateChanged(String state) {
        // The base class's constructor runs before the views are found here, so a call made from
        // it would find them still null.
        if (mPlayIcon == null) {
            return;
        }
        // Preparing counts as playing, so the pause icon already shows while the audio is loading.
        boolean playing = PlayState.PLAYING.equals(state) || PlayState.PREPARING.equals(state);
        mPlayIcon.setImageResource(playing ? R.drawable.ic_audio_pause : R.drawable.ic_audio_play);
        // Integer division drops the fraction, e.g. an mDuration of 12500 ms shows as 12".
        mDurationView.setText(Utils.formatTime1(mDuration));
    }
}
