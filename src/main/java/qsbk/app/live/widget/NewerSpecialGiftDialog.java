/*
 * Non-cancelable, centered dialog that plays a looping frame animation loaded from a storage path
 * given to the constructor; tapping the animation calls the caller's listener. initView wires the
 * click, and initData loads the frames and starts playback.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import qsbk.app.core.widget.FrameAnimationView;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

public class NewerSpecialGiftDialog extends BaseDialog {

    private FrameAnimationView animationView;

    private String mImageResourcePath;

    private View.OnClickListener mListener;

    public NewerSpecialGiftDialog(Context context, String path, View.OnClickListener listener) {
            super(context);
        mImageResourcePath = path;
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_newer_special_gift;
    }

    @Override
    protected void initView() {
        setUp();
        animationView = findViewById(R.id.animation_view);
        animationView.setOnClickListener(mListener);
    }

    @Override
    protected void initData() {
        animationView.setFramesInSdCard(mImageResourcePath);
        animationView.loop(true);
        animationView.play();
    }

    @Override
    public void dismiss() {
        // Frames are released after dismissal; animationView stays null until initView runs, hence
        // the null check.
        super.dismiss();
        if (animationView != null)
            animationView.release();
    }

    @Override
    protected boolean cancelOutside() {
        return false;
    }

    @Override
    protected float getDimAmount() {
        return 0.4f;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
