/*
 * Shows a single image from the message in a centred, dimmed dialog that can be cancelled by
 * tapping outside. Tapping the image is forwarded to an optional ClickListener, and the dialog
 * itself does not dismiss on that tap.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LivePicDialogMessage;

public class LivePicDialog extends BaseDialog {

    private LivePicDialogMessage message;
    private ClickListener listener;

    /**
     * The message must not be null, because initData reads its background image without a check.
     */
    public LivePicDialog(@NonNull Context context, LivePicDialogMessage msg) {
        super(context);
        this.message = msg;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pic;
    }

    @Override
    protected void initView() {
        setUp();
        // The same bg_container view is both the image and the tap target.
        findViewById(R.id.bg_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // With no listener set, a tap is only reported to the tracking hooks.
                if(listener!=null){
                    listener.onClick(v);
                }
            }
        });
    }

    @Override
    protected void initData() {
        SimpleDraweeView bgView = findViewById(R.id.bg_container);
        bgView.setImageURI(message.getBackgroundImage());
    }

    /**
     * The listener can be set at any time before a tap, since it is read when the click happens.
     */
    public void setClickListener(ClickListener listener){
        this.listener = listener;
    }

    @Override
    protected boolean cancelOutside() {
        return  true;
    }

    @Override
    protected float getDimAmount() {
        // 0.6 dims the screen behind the dialog to 60 percent.
        return 0.6f;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    public interface ClickListener{
        void onClick(View view);
    }
}
