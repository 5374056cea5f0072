/*
 * Binds the wallet's trade heading; its only work is wiring the link to the full trade list.
 */
package qsbk.app.common.widget.wallet;

import android.view.View;

import qsbk.app.R;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.me.wallet.WalletTradeListActivity;

/**
 * The heading above the wallet's trades; "全部" opens every trade.
 */
public class TradeSectionCell extends BaseRecyclerCell {

    @Override
    public void onUpdate() {
        // The listener needs no item data, only the clicked view's context to launch the list.
        findViewById(R.id.trade_section_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WalletTradeListActivity.launch(v.getContext());
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_trade_section;
    }
}
