/*
 * Fills a trade row from its TradeRecord. The content is the title, the time and source joined by
 * a space are the subtitle, and the amount text is coloured by its sign.
 */
package qsbk.app.common.widget.wallet;

import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.model.common.TradeRecord;

/**
 * One trade of the wallet: what it was, when and from where, and its amount.
 */
public class MoneyRecordCell extends BaseRecyclerCell {

    @Override
    public void onUpdate() {
        TradeRecord record = (TradeRecord) getItem();
        ((TextView) findViewById(R.id.title)).setText(record.content);
        ((TextView) findViewById(R.id.sub_title)).setText(record.getTimeString() + " " + record.source);
        TextView money = (TextView) findViewById(R.id.money);
        money.setText(record.money);
        // Both branches set a colour, so each bind replaces the previous one.
        money.setTextColor(money.getResources().getColor(record.isPositive() ? R.color.red_laisee : R.color.me_text));
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_trade_record;
    }
}
