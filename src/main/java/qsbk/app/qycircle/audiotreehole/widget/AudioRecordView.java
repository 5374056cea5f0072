/*
 * Drives one recording per press. On touch down it checks the microphone permission, then makes a
 * MediaRecorder that writes AAC into a new file in the cache directory. While the recorder exists,
 * a self-reposting task reports the elapsed time. On touch up or cancel it stops and releases the
 * recorder. The listener hears either onRecordNoPermission, or onRecordStart followed by progress
 * ticks and then one onRecordEnd or onRecordError; a failed start gives onRecordError alone.
 */
package qsbk.app.qycircle.audiotreehole.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import java.io.File;

/**
 * The record button: recording runs while it is held down and ends when it is let go.
 */
public class AudioRecordView extends AppCompatImageView {
    /**
     * Milliseconds between two progress callbacks.
     */
    private static final long PROGRESS_INTERVAL = 100;

    public interface OnRecordListener {
        void onRecordStart(String audioFile);

        void onRecordProgress(long time);

        void onRecordEnd(String audioFile, long time);

        void onRecordError(String message);

        void onRecordNoPermission();
    }

    private OnRecordListener mOnRecordListener;
    private MediaRecorder mRecorder;
    private String mAudioFile;
    private long mStartTime;

    /**
     * The task reposts itself only while mRecorder is set, so the ticks stop once the recorder is
     * released and nulled. Times come from elapsedRealtime, so changes to the wall clock don't
     * affect them.
     */
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mRecorder != null) {
                if (mOnRecordListener != null) {
                    mOnRecordListener.onRecordProgress(SystemClock.elapsedRealtime() - mStartTime);
                }
                postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public AudioRecordView(Context context) {
        this(context, null);
    }

    public AudioRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnRecordListener(OnRecordListener listener) {
        mOnRecordListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on down is what makes the view receive the matching up or cancel. A
        // cancel, such as when a parent takes the gesture, ends the recording the same way as
        // lifting the finger.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopRecord();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void startRecord() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (mOnRecordListener != null) {
                mOnRecordListener.onRecordNoPermission();
            }
            return;
        }
        mAudioFile = new File(getContext().getCacheDir(), "record_" + System.currentTimeMillis() + ".aac").getAbsolutePath();
        try {
            // MediaRecorder needs its setters in this order (source, format, encoder, file, then
            // prepare and start); any other order throws IllegalStateException, which the catch
            // below turns into an error.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mAudioFile);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // Releasing also nulls mRecorder, so the later up event finds nothing to stop.
            releaseRecorder();
            if (mOnRecordListener != null) {
                mOnRecordListener.onRecordError("录音失败");
            }
            return;
        }
        // The clock starts only after start() succeeded, so setup time is not counted.
        mStartTime = SystemClock.elapsedRealtime();
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordStart(mAudioFile);
        }
        // The first tick runs on the next pass of the message loop and reports about 0 ms.
        post(mProgressTask);
    }

    private void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        // The length is taken before stop(), so the time stop() itself takes is not counted.
        long time = SystemClock.elapsedRealtime() - mStartTime;
        try {
            // MediaRecorder.stop() throws a RuntimeException when no audio data was received, as
            // after a very brief press; the error message handed on covers that case.
            mRecorder.stop();
        } catch (Exception e) {
            releaseRecorder();
            if (mOnRecordListener != null) {
                mOnRecordListener.onRecordError("录音时间太短");
            }
            return;
        }
        releaseRecorder();
        if (mOnRecordListener != null) {
            mOnRecordListener.onRecordEnd(mAudioFile, time);
        }
    }

    private void releaseRecorder() {
        // Pending ticks are removed before the release, so none fires afterwards.
        removeCallbacks(mProgressTask);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
