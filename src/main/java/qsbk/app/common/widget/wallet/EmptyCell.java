package qsbk.app.common.widget.wallet;

import qsbk.app.R;
import qsbk.app.common.widget.BaseRecyclerCell;

/**
 * Says that the wallet has no trades yet.
 */
public class EmptyCell extends BaseRecyclerCell {

    @Override
    public void onUpdate() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_trade_empty;
    }
}
