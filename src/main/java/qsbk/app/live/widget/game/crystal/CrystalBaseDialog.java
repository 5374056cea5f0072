/*
 * Base for the crystal game dialogs: a shared centred frame with a title image and a content
 * container at half dim. Each subclass supplies the layout inflated into that container and the
 * title drawable, and may call showCloseBtn to add a working close button.
 */
package qsbk.app.live.widget.game.crystal;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

public abstract class CrystalBaseDialog extends BaseDialog {

    public CrystalBaseDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_game_crystal_base_dialog;
    }

    @Override
    protected void initView() {
        ViewGroup container = findViewById(R.id.container_content);
        // Child views exist only after this inflate, so a subclass that overrides initView must
        // call super before it looks up its own views.
        getLayoutInflater().inflate(getChildLayoutId(), container, true);
    }

    @Override
    protected void initData() {
        ImageView imageView = findViewById(R.id.iv_title);
        imageView.setImageResource(getTitleResId());
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    /**
     * Shows the close button from the shared frame and makes it dismiss the dialog; the VdsAgent
     * calls report the visibility change and the click for tracking.
     */
    protected void showCloseBtn() {
        View view = findViewById(R.id.iv_close);
        view.setVisibility(View.VISIBLE);
        VdsAgent.onSetViewVisibility(view, View.VISIBLE);
        view.setOnClickListener(l -> {
            VdsAgent.lambdaOnClick(l);
            dismiss();
        });
    }

    protected abstract int getChildLayoutId();

    protected abstract int getTitleResId();
}
