/*
 * Shows a centered dialog with an icon and a message passed to the constructor; both of its
 * buttons only dismiss it.
 */
package qsbk.app.live.ui.guard;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

/**
 * 守护抽奖结果提示
 */
public class GuardDrawResultDialog extends BaseDialog {
    /**
     * Kept from the constructor until initData puts them into the image and message views.
     */
    public String mIcon;
    public String mText;

    public GuardDrawResultDialog(Context context, String icon, String text) {
        super(context);
        mIcon = icon;
        mText = text;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_guard_draw_result_dialog;
    }

    @Override
    protected void initView() {
        // The positive and negative buttons act the same: neither reports a choice, each only
        // closes the dialog.
        findViewById(R.id.positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        ((SimpleDraweeView) findViewById(R.id.iv_image)).setImageURI(mIcon);
        ((TextView) findViewById(R.id.message)).setText(mText);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * These overrides supply the base dialog's dim amount of 0.5, a width factor of 0.7 and
     * centered gravity.
     */
    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected float getWidthFactor() {
        return 0.7f;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
