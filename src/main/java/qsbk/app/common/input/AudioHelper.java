/*
 * Voice panel of an input bar that inflates an audio view stub, gives recording work to
 * AudioOperater and passes its status callbacks on to a PushDataEvent listener. While speech is
 * being converted, a loading dialog is shown and then dismissed on success or failure. Commands
 * arrive through inputData: integer codes delete the recording or stop playback, and an
 * UploadAgainBean stores a runnable and retries the upload. That runnable is run once, on the next
 * successful upload. onCreate must run first, because it sets container and audioOperater, which
 * the other methods use without null checks.
 */
package qsbk.app.common.input;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.fragment.app.FragmentActivity;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.qycircle.audiotreehole.AudioOperater;
import qsbk.app.qycircle.audiotreehole.widget.ConvertAudioLoadingDialog;
import qsbk.app.utils.ToastUtil;

/**
 * 圈子扩展栏：语音
 */
public class AudioHelper implements BottomViewOperateEvent {
    /**
     * Integer commands for inputData; UPLOAD_AGAIN is not sent as an Integer but is carried in
     * UploadAgainBean.code.
     */
    private final static int DELETE = -1; //删除语音录制信息
    private final static int SUBMIT = -2; //提交。语音转换，停止播放
    private final static int UPLOAD_AGAIN = 0; //上传失败，再来一次
    private AudioOperater audioOperater;
    private View container;

    private PushDataEvent pushDataEvent;
    /**
     * Set from an UploadAgainBean, run and cleared on the next upload success, and cleared by the
     * DELETE command.
     */
    private Runnable uploadAgainRunnable;

    private int height;
    private View cancalView;

    private ConvertAudioLoadingDialog mConvertAudioLoadingDialog;

    @Override
    public void onCreate(View view) {
        ViewStub stub = view.findViewById(R.id.audio_viewstub_id);
        // Inflating replaces the stub in the hierarchy, so onCreate is meant to run once per view.
        stub.inflate();
        container = view.findViewById(R.id.audio_container_id);
        audioOperater = new AudioOperater(view);
        audioOperater.setAudioStatusListener(new AudioOperater.AudioStatusListener() {
            @Override
            public void startConvert(String audioPath, long audioDuration) {
                if (pushDataEvent != null) {
                    // The listener is told a recording exists before conversion begins.
                    pushDataEvent.audioRecord(true);
                }

                // The dialog is created lazily and reused across conversions.
                if (mConvertAudioLoadingDialog == null) {
                    mConvertAudioLoadingDialog = ConvertAudioLoadingDialog.create();
                }
                // The dialog can only be shown from a FragmentActivity; with any other context,
                // conversion goes on without a dialog.
                if (container != null && container.getContext() instanceof FragmentActivity) {
                    mConvertAudioLoadingDialog.show((FragmentActivity) container.getContext());
                }
            }

            @Override
            public void onDelete() {
                // Deleting reports a null conversion result and then marks that no recording
                // exists.
                if (pushDataEvent != null) {
                    pushDataEvent.convertCallBack(null, true);
                }
                if (pushDataEvent != null) {
                    pushDataEvent.audioRecord(false);
                }
            }

            @Override
            public void convertFail(String errorString) {
                if (pushDataEvent != null) {
                    // A failed conversion is reported as an empty result with the flag false, the
                    // same flag used for a success.
                    pushDataEvent.convertCallBack("", false);
                }

                if (mConvertAudioLoadingDialog != null) {
                    mConvertAudioLoadingDialog.dismiss();
                }
            }

            @Override
            public void uploadFail(String errorString) {
                if(!TextUtils.isEmpty(errorString)){
                    ToastUtil.Short(""+errorString);
                }
                if (mConvertAudioLoadingDialog != null) {
                    mConvertAudioLoadingDialog.dismiss();
                }
            }

            @Override
            public boolean uploadSuccess(String url, long audioDuration) {
                if (pushDataEvent != null) {
                    pushDataEvent.uploadVoiceCallBack(url, audioDuration);
                }
                // The return value tells AudioOperater whether this success completes a retry
                // requested through UploadAgainBean; the stored runnable runs once and is then
                // dropped.
                boolean hasUploadFail = uploadAgainRunnable != null;
                if (uploadAgainRunnable != null) {
                    uploadAgainRunnable.run();
                    uploadAgainRunnable = null;
                }
                return hasUploadFail;
            }

            @Override
            public void convertSuccess(String result) {
                if (pushDataEvent != null) {
                    pushDataEvent.convertCallBack(result, false);
                }
                if (mConvertAudioLoadingDialog != null) {
                    mConvertAudioLoadingDialog.dismiss();
                }
            }
        });
        audioOperater.showBottomCancal();
        audioOperater.showCommentPlayerStyle(true);
    }

    @Override
    public void show() {
        container.setVisibility(View.VISIBLE);
        // Reports the visibility change to the GrowingIO VdsAgent, matching the setVisibility call
        // above.
        VdsAgent.onSetViewVisibility(container, View.VISIBLE);
        container.requestLayout();
    }

    @Override
    public boolean isShowing() {
        return container.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide() {
        container.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(container, View.GONE);
        container.requestLayout();
    }


    /**
     * Wrapper passed to inputData to request a retry; its code is package-private and fixed at
     * UPLOAD_AGAIN.
     */
    public static class UploadAgainBean {
        public UploadAgainBean(Runnable runnable) {
            this.runnable = runnable;
        }

        int code = UPLOAD_AGAIN;
        public Runnable runnable;
    }

    public void uploadAudioAgain() {
        audioOperater.uploadAgain();
    }

    @Override
    public void setHight(int hight) {
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // An unchanged height returns early, so the panel is not hidden.
        if (layoutParams.height == hight) {
            return;
        }
        layoutParams.height = hight;
        // Changing the height also hides the panel, so callers must call show again afterwards.
        container.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(container, View.GONE);
        container.requestLayout();
        this.height = hight;
    }

    @Override
    public void inputData(Object obj) {
        if (obj instanceof Integer) {
            // The Integer is unboxed and compared with DELETE and SUBMIT; other integers are
            // ignored.
            if ((int) obj == DELETE) {
                audioOperater.clearAll();
                uploadAgainRunnable = null;
            } else if ((int) obj == SUBMIT) {
                audioOperater.stopAudio();
            }
        } else if (obj instanceof UploadAgainBean) {
            UploadAgainBean uploadAgainBean = (UploadAgainBean) obj;
            if (uploadAgainBean.code == UPLOAD_AGAIN) {
                uploadAgainRunnable = uploadAgainBean.runnable;
                uploadAudioAgain();
            }
        }

    }

    @Override
    public void setPushDataEvent(PushDataEvent pushDataEvent) {
        this.pushDataEvent = pushDataEvent;
    }

    @Override
    public void onDestory() {
        // A null check, because onDestory may be reached without onCreate having run.
        if (audioOperater != null) {
            audioOperater.onDestroy();
        }
    }

    @Override
    public boolean canViewScrollVertical() {
        // Reports that the panel has no vertically scrollable content.
        return false;
    }

}
