/*
 * Renders a list of gift-send-count choices in one of three layouts, picked by each item's type.
 * Type 0, a null item, or any type other than 1 or 2 shows the count and the description in
 * separate views; type 1 shows only the description; type 2 shows the description with the count
 * in parentheses. The same type chooses the layout in getLayoutId and the text branch in
 * updateData, so the two must stay in step. A row click is logged to two analytics trackers, then
 * passed on with the row position.
 */
package qsbk.app.live.adapter;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.model.GiftSendCount;
import qsbk.app.live.R;

public class GiftSendCountAdapter extends BaseRecyclerViewAdapter<GiftSendCount> {

    private AdapterView.OnItemClickListener mListener;

    public GiftSendCountAdapter(Context context, List<GiftSendCount> data) {
        super(context, data);
    }

    @Override
    protected int getViewType(int position) {
        GiftSendCount sendCount = mData.get(position);
        // A null entry falls back to type 0, the plain count layout.
        return sendCount != null ? sendCount.type : 0;
    }

    @Override
    protected int getLayoutId(int viewType) {
        int id = R.layout.live_gift_send_count_item;
        if (viewType == 1) {
            id = R.layout.live_gift_send_count_custom;
        } else if (viewType == 2) {
            id = R.layout.live_gift_send_count_all;
        }
        return id;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, final int position, GiftSendCount itemData) {
        // A null entry gets no text and no click listener, so whatever the row's views already
        // hold stays as it is.
        if (itemData != null) {
            if (itemData.type == 1) {
                holder.setText(R.id.tv_content, itemData.desc);
            } else if (itemData.type == 2) {
                // For example, desc "All" and count 5 give "All(5)".
                holder.setText(R.id.tv_content, String.format("%s(%s)", itemData.desc, itemData.count));
            } else {
                holder.setText(R.id.tv_count, String.valueOf(itemData.count));
                holder.setText(R.id.tv_content, itemData.desc);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    if (mListener != null) {
                        // The parent is null and the id is 0, so a listener can rely only on the
                        // view and the position captured when the row was bound.
                        mListener.onItemClick(null, v, position, 0);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }
}
