/*
 * Shows the guard purchase options as rows and remembers which one is chosen by its list position,
 * starting at the first row. Tapping a row stores its index, rebinds every row so only that row is
 * marked selected, and then passes the tap to the listener set through
 * setOnPayItemSelectedListenr, which reads the choice back with getSelectedItem.
 */
package qsbk.app.live.ui.guard;

import android.content.Context;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.live.R;

public class GuardPayAdapter extends BaseRecyclerViewAdapter<GuardPayItem> {
    /**
     * Index into the adapter's data, not an item; it is not bounds-checked here, so callers must
     * compare it with the list size.
     */
    private int mSelectedItem = 0;
    private View.OnClickListener mListener;

    public GuardPayAdapter(Context context, List<GuardPayItem> itemList) {
        super(context, itemList);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_guard_pay_item;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, final int position, GuardPayItem data) {
        holder.setText(R.id.tv_label, data.desc);
        holder.setText(R.id.tv_price, String.valueOf(data.price));
        // A bonus is shown as base plus bonus, e.g. month 3 and rewardMonth 1 gives "3+1"; with no
        // bonus the same item shows "3".
        holder.setText(R.id.tv_reward, data.rewardMonth > 0 ? String.format("%s+%s", data.month, data.rewardMonth) : String.valueOf(data.month));
        holder.setText(R.id.tv_desc, mContext.getString(R.string.live_guard_pay_month_average, data.monthAverage));
        holder.setGone(R.id.tv_desc, data.rewardMonth > 0);

        holder.itemView.setSelected(position == mSelectedItem);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // position was captured at bind time; notifyDataSetChanged rebinds all rows, so
                // each listener gets a fresh index and the old row loses its selected state before
                // the outer listener runs.
                mSelectedItem = position;
                notifyDataSetChanged();

                if (mListener != null) {
                    mListener.onClick(v);
                }
            }
        });
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    public void setOnPayItemSelectedListenr(View.OnClickListener listener) {
        mListener = listener;
    }
}
