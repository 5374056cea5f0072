/*
 * A centered dialog with three buttons, each mapped to one type constant. onChoose closes the
 * dialog first and then passes the type to the listener given at construction, so the listener
 * runs after the dismissal.
 */
package qsbk.app.live.ui.mic;

import android.content.Context;
import android.view.Gravity;

import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

/**
 * The anchor invites this viewer to the mic: connect with video (2) or voice only (3), or decline
 * (4, busy). The choice goes to the listener.
 */
public class MicConnectDialog extends BaseDialog {

    public interface MicConnectClickListener {
        void micConnectClick(int clickType);
    }

    /**
     * The listener receives these values as clickType, so callers compare against them and not
     * against button ids.
     */
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_AUDIO = 3;
    public static final int TYPE_REFUSE = 4;

    private final MicConnectClickListener mListener;

    public MicConnectDialog(Context context, MicConnectClickListener listener) {
        super(context);
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_mic_connect_dialog;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_mic_video).setOnClickListener(v -> onChoose(TYPE_VIDEO));
        findViewById(R.id.btn_mic_audio).setOnClickListener(v -> onChoose(TYPE_AUDIO));
        findViewById(R.id.btn_mic_refuse).setOnClickListener(v -> onChoose(TYPE_REFUSE));
    }

    @Override
    protected void initData() {
    }

    private void onChoose(int clickType) {
        dismiss();
        // A null listener makes every button only close the dialog.
        if (mListener != null) {
            mListener.micConnectClick(clickType);
        }
    }
}
