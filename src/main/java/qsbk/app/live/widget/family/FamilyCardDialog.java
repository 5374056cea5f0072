/*
 * Shows a centred dialog, with the background dimmed by half, stating how much experience a family
 * card gave. The close icon dismisses it.
 */
package qsbk.app.live.widget.family;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

public class FamilyCardDialog extends BaseDialog {

    /**
     * Experience amount given at construction and shown as text.
     */
    private int expr;

    private TextView tvCardExpr;
    private ImageView ivClose;

    public FamilyCardDialog(Context context, int expr) {
        super(context);
        this.expr = expr;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_card_exp;
    }

    @Override
    protected void initView() {
        tvCardExpr = (TextView) findViewById(R.id.tv_exp);
        ivClose = (ImageView) findViewById(R.id.iv_close);
    }

    @Override
    protected void initData() {
        // Concatenating with an empty string turns the int into the String argument of the format
        // resource. This method uses the views found in initView, so those must be bound first.
        tvCardExpr.setText(getContext().getString(R.string.family_card_get_exp, "" + expr));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both analytics hooks record the click before the dialog closes.
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }
}
