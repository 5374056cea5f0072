package qsbk.app.qycircle.audiotreehole.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The wait shown while a recorded voice is being turned into text and uploaded; it cannot be
 * cancelled by the user and goes when the work ends.
 */
public class ConvertAudioLoadingDialog extends DialogFragment {
    private static final String TAG = "convert_audio_loading";

    public static ConvertAudioLoadingDialog create() {
        ConvertAudioLoadingDialog dialog = new ConvertAudioLoadingDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setMessage("语音转换中…");
        dialog.setIndeterminate(true);
        return dialog;
    }

    public void show(FragmentActivity activity) {
        if (isAdded() || activity.isFinishing()) {
            return;
        }
        show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public void dismiss() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
