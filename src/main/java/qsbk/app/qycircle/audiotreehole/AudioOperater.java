/*
 * Drives a voice comment through its steps. The constructor inflates the panel into the container
 * and wires up the recorder and the player. When a recording finishes, the recorder is swapped for
 * the player, the listener is told, and upload starts: it fetches a token over HTTP, then hands
 * the file to QiniuUploader. mAudioPath and mAudioDuration hold the current recording; mDestroyed
 * and a path check stop late results from reaching the listener after destroy or a new recording.
 * Without a listener set, every step is still taken but nobody hears it.
 */
package qsbk.app.qycircle.audiotreehole;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;

import qsbk.app.Constants;
import qsbk.app.QsbkApp;
import qsbk.app.R;
import qsbk.app.common.http.SimpleCallBack;
import qsbk.app.common.http.SimpleHttpTask;
import qsbk.app.qarticle.publish.QiniuUploader;
import qsbk.app.qycircle.audiotreehole.widget.AudioRecordOperatLayout;
import qsbk.app.qycircle.audiotreehole.widget.AudioRecordView;
import qsbk.app.qycircle.audiotreehole.widget.RecordAudioView;
import qsbk.app.utils.ToastUtil;

/**
 * The voice of a circle comment, in the input's audio panel (audio_container_id): hold to record,
 * then the recording is shown with its player and uploaded to the file store under a token the
 * server gives; the listener hears each step. No speech recogniser is built in, so the text of a
 * recording is reported as not recognised.
 */
public class AudioOperater {

    /**
     * Steps in the order this class reports them: startConvert when recording ends, uploadSuccess
     * with the store key and duration, then convertFail with the not-recognised text; uploadFail
     * on a token or upload failure; onDelete after the player's delete. This class does not call
     * convertSuccess and does not read uploadSuccess's return value.
     */
    public interface AudioStatusListener {
        void startConvert(String audioPath, long audioDuration);

        void onDelete();

        void convertFail(String errorString);

        void uploadFail(String errorString);

        boolean uploadSuccess(String url, long audioDuration);

        void convertSuccess(String result);
    }

    private final AudioRecordOperatLayout mRecordLayout;
    private final RecordAudioView mRecordAudioView;
    private AudioStatusListener mListener;
    private String mAudioPath;
    private long mAudioDuration;
    private boolean mDestroyed;

    public AudioOperater(View view) {
        ViewGroup container = view.findViewById(R.id.audio_container_id);
        // With attachToRoot true the panel is added to the container, which is why the two views
        // are then looked up inside it.
        LayoutInflater.from(view.getContext()).inflate(R.layout.layout_audio_operater, container, true);
        mRecordLayout = container.findViewById(R.id.audio_record_operat);
        mRecordAudioView = container.findViewById(R.id.audio_record_play);
        // Starts in record mode; the player appears only once a recording has ended.
        mRecordAudioView.setVisibility(View.GONE);
        mRecordLayout.setOnRecordListener(new AudioRecordView.OnRecordListener() {
            @Override
            public void onRecordStart(String audioFile) {
            }

            @Override
            public void onRecordProgress(long time) {
            }

            @Override
            public void onRecordEnd(String audioFile, long time) {
                // The fields are set before upload() runs, because it reads them; the player gets
                // the same file and time for playback.
                mAudioPath = audioFile;
                mAudioDuration = time;
                mRecordLayout.setVisibility(View.GONE);
                mRecordAudioView.setVisibility(View.VISIBLE);
                mRecordAudioView.setDurationTimeAndAudioUrl(time, audioFile);
                if (mListener != null) {
                    mListener.startConvert(audioFile, time);
                }
                upload();
            }

            @Override
            public void onRecordError(String message) {
                ToastUtil.Short(message);
            }

            @Override
            public void onRecordNoPermission() {
                ToastUtil.Short("请允许录音权限");
            }
        });
        mRecordAudioView.setDeleteListener(new RecordAudioView.RecordDeleteListener() {
            @Override
            public void onDelete() {
                // Resets the views and fields first, so the listener sees the panel back in record
                // mode.
                clearAll();
                if (mListener != null) {
                    mListener.onDelete();
                }
            }
        });
    }

    public void setAudioStatusListener(AudioStatusListener listener) {
        mListener = listener;
    }

    /** The recording's cancel button sits at the bottom. */
    public void showBottomCancal() {
        mRecordAudioView.showBottomCancal();
    }

    /** The recording shows in the comment list's player style. */
    public void showCommentPlayerStyle(boolean show) {
        mRecordAudioView.showInCommentStyle(show);
    }

    /** Uploads the last recording again, after an upload failed. */
    public void uploadAgain() {
        upload();
    }

    /** Forgets the recording and goes back to recording. */
    public void clearAll() {
        // Playback stops before the path is dropped; with mAudioPath null, an upload still running
        // finds a different path and its success is ignored.
        stopAudio();
        mAudioPath = null;
        mAudioDuration = 0;
        mRecordAudioView.showNotRecoginizeTips(false);
        mRecordAudioView.setVisibility(View.GONE);
        mRecordLayout.setVisibility(View.VISIBLE);
        mRecordLayout.resetMode();
    }

    public void stopAudio() {
        mRecordAudioView.stopAudio();
    }

    public void onDestroy() {
        // Set first, so upload callbacks that arrive later are dropped; the views are left as they
        // are.
        mDestroyed = true;
        stopAudio();
    }

    /** The token and key from the server, then the file to the store; the key is the voice's url. */
    private void upload() {
        // Copied into finals so the callbacks compare against the recording that started this
        // upload. For example: record A, delete it, record B; A's success sees path A ≠ mAudioPath
        // B and is dropped.
        final String path = mAudioPath;
        final long duration = mAudioDuration;
        if (path == null) {
            return;
        }
        // Without a login, the uid part of the token URL is empty.
        String uid = QsbkApp.isUserLogin() ? QsbkApp.getLoginUserInfo().userId : "";
        // Uses the same token URL as comment images, with the type set to voice.
        new SimpleHttpTask(String.format(Constants.COMMENT_IMAGE_TOKEN, "voice", "", uid), new SimpleCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray tokens = response.optJSONArray("tokens");
                // Only the first token is used; a missing array or entry goes through onFailure
                // with code -1, the same as an HTTP failure.
                JSONObject token = tokens == null ? null : tokens.optJSONObject(0);
                if (token == null) {
                    onFailure(-1, "语音上传失败");
                    return;
                }
                QiniuUploader.uploadImage(Uri.fromFile(new File(path)), token.optString("token"), token.optString("key"),
                        new QiniuUploader.OnUploadListener() {
                            @Override
                            public void onUploadSuccess(Uri uri, String fileKey) {
                                if (mDestroyed || mListener == null || !path.equals(mAudioPath)) {
                                    return;
                                }
                                // The store key is handed over as the url. Then the not-recognised
                                // tip is shown and its text is passed as convertFail, since no
                                // text is produced.
                                mListener.uploadSuccess(fileKey, duration);
                                mRecordAudioView.showNotRecoginizeTips(true);
                                mListener.convertFail(mRecordAudioView.getContext().getString(R.string.circle_audio_not_recognized));
                            }

                            @Override
                            public void onUploadFail(Uri uri) {
                                // Routed through onFailure, so token and upload failures reach the
                                // listener the same way and only while the screen is not
                                // destroyed.
                                onFailure(-1, "语音上传失败");
                            }
                        });
            }

            @Override
            public void onFailure(int errorCode, String message) {
                if (!mDestroyed && mListener != null) {
                    mListener.uploadFail(message);
                }
            }
        }).execute();
    }
}
