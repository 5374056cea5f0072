/*
 * Confirmation dialog in the shared crystal frame with two buttons: cancel only closes it, while
 * confirm closes it and then calls the listener set through setOnConfirmBtnClickListener.
 */
package qsbk.app.live.widget.game.crystal;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.live.R;

public class CrystalConfirmDialog extends CrystalBaseDialog {
    private View.OnClickListener mListener;

    public CrystalConfirmDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getTitleResId() {
        return R.drawable.live_game_crystal_result_title;
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.live_game_crystal_confrim_dialog;
    }

    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Cancel never calls mListener, so the caller learns nothing when the user backs
                // out.
                dismiss();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // The dialog is dismissed before the listener runs, so the listener acts after the
                // dialog is closed and receives the tapped confirm button view.
                dismiss();
                // With no listener set, confirm behaves like cancel.
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Returns this so the listener can be chained after construction; it must be set before the
     * user taps confirm.
     */
    public CrystalConfirmDialog setOnConfirmBtnClickListener(View.OnClickListener listener) {
        mListener = listener;
        return this;
    }
}
