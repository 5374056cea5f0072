/*
 * A centered dialog that shows the discount message's background image in a Fresco view. That view
 * is also its only click target: each click is reported to two tracking SDKs and then forwarded to
 * the listener, if one is set. The background is dimmed to 30 percent, and touches outside the
 * dialog do not cancel it.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveNewerDiscountMessage;

public class DiscountDialog extends BaseDialog {

    /**
     * Must be non-null when initData runs, since its background image is read there.
     */
    private LiveNewerDiscountMessage message;
    private ClickListener listener;

    public interface ClickListener {
        void onClick(View view);
    }

    public DiscountDialog(Context context, LiveNewerDiscountMessage message) {
        super(context);
        this.message = message;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_discount;
    }

    @Override
    protected void initView() {
        setUp();
        findViewById(R.id.bg_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // The listener is read on each click, so it can be set or replaced after the
                // dialog is shown.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });

    }

    @Override
    protected void initData() {
        SimpleDraweeView view = (SimpleDraweeView) findViewById(R.id.bg_container);
        view.setImageURI(message.getBackgroundImage());
    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected float getDimAmount() {
        return 0.3f;
    }

    @Override
    protected boolean cancelOutside() {
        // Returning false means touches outside the dialog do not dismiss it.
        return false;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
