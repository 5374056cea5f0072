/*
 * Shows the inherited diamond-purchase list as a bottom dialog. Items from the base class's mItems
 * fill a three-column vertical grid through a DiamondAdapter. Tapping the area outside the panel
 * or the close icon dismisses it, and finish swaps the default exit for a roll-down animation. The
 * Route annotation registers the screen under the Ovo pay path for router navigation.
 */
package qsbk.app.live.ui.pay;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.adapter.base.BaseViewHolder;
import qsbk.app.core.arouter.ARouterConstants;
import qsbk.app.live.R;
import qsbk.app.pay.adapter.DiamondAdapter;
import qsbk.app.pay.ui.PayActivity;

@Route(path = ARouterConstants.Path.Ovo.PAY)
public class OvoPayActivity extends PayActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_ovo_pay_activity;
    }

    @Override
    protected void initView() {
        // The placeholder area around the panel acts as tap-outside-to-dismiss.
        findViewById(R.id.dialog_placeholder).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            finish();
        });
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            finish();
        });
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager() {
        // Three spans per row, so nine items lay out as three rows of three.
        return new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);
    }

    @Override
    protected RecyclerView.Adapter<BaseViewHolder> createAdapter() {
        return new DiamondAdapter(this, R.layout.live_ovo_pay_item, mItems);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.still_when_down, R.anim.roll_down);
    }
}
