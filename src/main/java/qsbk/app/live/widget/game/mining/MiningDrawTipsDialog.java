/*
 * Bottom sheet telling the user they lack a silver or gold shovel. The image, title and default
 * tip text are chosen by the gold flag, and a non-empty tip passed in replaces the default text. A
 * toggle button lets the user stop future tips. dismiss reads the toggle and, when it is on,
 * clears the matching preference; this happens on every way the dialog closes. Confirm closes
 * first and then calls the optional listener set through setOnConfirmBtnClickListener.
 */
package qsbk.app.live.widget.game.mining;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.PrefKeys;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

public class MiningDrawTipsDialog extends BaseDialog {

    private String mTips;
    private boolean mGoldMine;
    private int mPrice;
    private View.OnClickListener mListener;

    public MiningDrawTipsDialog(Context context, boolean goldMine, String tips, int price) {
        super(context);
        mTips = tips;
        mGoldMine = goldMine;
        mPrice = price;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_game_mining_draw_tips_dialog;
    }

    @Override
    protected void initView() {
        findViewById(R.id.btn_ignore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // The ignore button works as a checkbox through its selected state. Nothing is
                // saved here; dismiss reads the state.
                v.setSelected(!v.isSelected());
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // Dismissing before the listener runs means the ignore choice is already stored
                // when the confirm action starts.
                dismiss();
                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }

    @Override
    protected void initData() {
        ImageView ivImage = findViewById(R.id.iv_image);
        ivImage.setImageResource(mGoldMine ? R.drawable.live_game_mining_shovel_gold_big : R.drawable.live_game_mining_shovel_silver_big);
        String shovelTips = AppUtils.getString(mGoldMine ? R.string.live_game_mining_gold_shovel : R.string.live_game_mining_silver_shovel);
        TextView tvTitle = findViewById(R.id.tv_title);
        // The shovel name chosen above is inserted into the "not enough" title.
        tvTitle.setText(AppUtils.getString(R.string.live_game_mining_shovel_not_enough, shovelTips));

        TextView tvTips = findViewById(R.id.tv_tips);
        // A null or empty tip falls back to the built text, which names both the mine and the
        // shovel.
        if (!TextUtils.isEmpty(mTips)) {
            tvTips.setText(mTips);
        } else {
            String mineTips = AppUtils.getString(mGoldMine ? R.string.live_game_mining_gold_mine : R.string.live_game_mining_silver_mine);
            tvTips.setText(AppUtils.getString(R.string.live_game_mining_get_shovel_tips, mineTips, shovelTips));
        }
    }

    /**
     * Optional. Without it, confirm only closes the dialog.
     */
    public void setOnConfirmBtnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void dismiss() {
        // This runs on cancel, on confirm and on any other dismiss. Only false is ever written, so
        // this dialog can turn a tip off but never back on.
        boolean ignore = findViewById(R.id.btn_ignore).isSelected();
        if (ignore) {
            if (mGoldMine) {
                PrefKeys.INSTANCE.setMiningGoldTips(false);
            } else {
                PrefKeys.INSTANCE.setMiningSilverTips(false);
            }
        }
        super.dismiss();
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }
}
