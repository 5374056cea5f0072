/*
 * Combines a record control and a playback view in one panel and switches between a record group
 * and a play group of views. The panel registers itself as the record view's listener: each
 * callback may change the mode or the elapsed-time text and is then forwarded to the listener from
 * setOnRecordListener, if one is set. After onRecordEnd the mode is left as it is. The caller
 * hands the file to playing() and picks the next view state with playMode(), pauseMode() or
 * resetMode().
 */
package qsbk.app.qycircle.audiotreehole.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import qsbk.app.R;

public final class AudioRecordOperatLayout extends ConstraintLayout
        implements AudioRecordView.OnRecordListener, AbsAudioPlayView.OnModeChangeListener {
    private TextView mTvTotaltime;
    private AudioRecordView mSrvRecordView;
    private AudioPlayCommentView mAudioPlayCommentView;
    private Group mSoundPlayGroup;
    private Group mSoundRecordGroup;
    private AudioRecordView.OnRecordListener mOnRecordListener;

    public AudioRecordOperatLayout(Context context) {
        this(context, null);
    }

    public AudioRecordOperatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordOperatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.layout_audio_record_publish, this, true);

        mTvTotaltime = findViewById(R.id.tv_record_totaltime);
        mSrvRecordView = findViewById(R.id.srv_record_view);
        mAudioPlayCommentView = findViewById(R.id.spcv_sound_play);
        mSoundPlayGroup = findViewById(R.id.cl_sound_play_group);
        mSoundRecordGroup = findViewById(R.id.cl_sound_record_group);

        mSrvRecordView.setOnRecordListener(this);
        mAudioPlayCommentView.setOnModeChangeListener(this);

        // Reads the first attribute of the AudioRecordOperatLayout styleable as the time format,
        // defaulting to 0; the array is recycled even if reading throws.
        TypedArray style = context.obtainStyledAttributes(attrs, R.styleable.AudioRecordOperatLayout);
        try {
            mTime_format_style = style.getInt(0, 0);
        } finally {
            style.recycle();
        }
    }

    @Override
    public void onRecordStart(String audioFile) {
        switchMode(Mode.RECORD);
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordStart(audioFile);
        }
    }

    @Override
    public void onRecordProgress(long time) {
        // The text uses the format chosen by mTime_format_style.
        mTvTotaltime.setText(formatTime(time));
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordProgress(time);
        }
    }

    /**
     * 0 selects Utils.formatTime0 and any other value Utils.formatTime1; it is set from XML in
     * init or by setTimeFormatStyle.
     */
    private int mTime_format_style;

    @Retention(RetentionPolicy.SOURCE)
    public @interface FORMAT_STYLE {
        int style0 = 0;
        int style1 = 1;
    }

    public AudioRecordOperatLayout setTimeFormatStyle(@FORMAT_STYLE int format_style) {
        this.mTime_format_style = format_style;
        return this;
    }

    private String formatTime(long time) {
        if (mTime_format_style == FORMAT_STYLE.style0) {
            return Utils.formatTime0(time);
        } else {
            return Utils.formatTime1(time);
        }
    }

    @Override
    public void onRecordEnd(String audioFile, long time) {
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordEnd(audioFile, time);
        }
    }

    @Override
    public void onRecordError(String message) {
        // An error returns the panel to INIT, clearing and hiding the time text, before the outer
        // listener hears of it.
        switchMode(Mode.INIT);
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordError(message);
        }
    }

    @Override
    public void onRecordNoPermission() {
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordNoPermission();
        }
    }

    public AudioRecordOperatLayout resetMode() {
        switchMode(Mode.INIT);
        return this;
    }

    public AudioRecordOperatLayout recordMode() {
        switchMode(Mode.RECORD);
        return this;
    }

    public AudioRecordOperatLayout playMode() {
        switchMode(Mode.PLAYING);
        return this;
    }

    public AudioRecordOperatLayout pauseMode() {
        switchMode(Mode.PAUSE);
        return this;
    }

    @Retention(RetentionPolicy.SOURCE)
    private @interface Mode {
        int INIT = 0;// 初始未开始录制
        int RECORD = 1;// 正在录制
        int PAUSE = 2;// 播放暂停
        int PLAYING = 3;// 播放中
    }

    /**
     * INIT and RECORD both show the record group and hide the play group, but only INIT also
     * clears and hides the time text. PAUSE and PLAYING both show the play group, but only PAUSE
     * also pauses playback. Any other value changes nothing.
     */
    private void switchMode(@Mode int mode) {
        switch (mode) {
            case Mode.INIT:
                mSoundPlayGroup.setVisibility(GONE);
                mSoundRecordGroup.setVisibility(VISIBLE);
                mTvTotaltime.setText("");
                mTvTotaltime.setVisibility(View.INVISIBLE);
                VdsAgent.onSetViewVisibility(mTvTotaltime, View.INVISIBLE);
                break;
            case Mode.RECORD:
                mSoundPlayGroup.setVisibility(GONE);
                mSoundRecordGroup.setVisibility(VISIBLE);
                break;
            case Mode.PAUSE:
                mSoundPlayGroup.setVisibility(VISIBLE);
                mSoundRecordGroup.setVisibility(GONE);
                mAudioPlayCommentView.pause();
                break;
            case Mode.PLAYING:
                mSoundPlayGroup.setVisibility(VISIBLE);
                mSoundRecordGroup.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onChanged(@AbsAudioPlayView.PlayState String originState, @AbsAudioPlayView.PlayState String newState) {
        Utils.logi("旧状态：" + originState + "，新状态：" + newState);
    }

    public void playing(String audioFile, long duration) {
        // Only sets the source and duration and does not change the mode; call playMode() or
        // pauseMode() to show the play group.
        mAudioPlayCommentView.setDataSourceAndDuration(audioFile, duration);
    }

    /**
     * Holds a single listener and replaces any earlier one; with null, callbacks still update the
     * panel but are not forwarded.
     */
    public AudioRecordOperatLayout setOnRecordListener(AudioRecordView.OnRecordListener l) {
        this.mOnRecordListener = l;
        return this;
    }
}
