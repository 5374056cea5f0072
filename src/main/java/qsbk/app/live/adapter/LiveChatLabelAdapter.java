/*
 * Shows chat label strings, one per row, each in a text view set to the selected state. Clicking a
 * row logs the click to two analytics trackers, then hands the label text to the
 * OnChatLabelClickListener if one is set.
 */
package qsbk.app.live.adapter;

import android.content.Context;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.live.R;

public class LiveChatLabelAdapter extends BaseRecyclerViewAdapter<String> {

    private OnChatLabelClickListener mListener;

    public LiveChatLabelAdapter(Context context, List<String> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_chat_label_item;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, String itemData) {
        holder.setText(R.id.tv_chat_label, itemData);
        // The selected state is set on every bind and is never cleared, so every label is
        // selected, not just a clicked one.
        holder.getView(R.id.tv_chat_label).setSelected(true);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    // The label string itself is passed, not its position.
                    mListener.onChatLabelClick(itemData);
                }
            }
        });
    }

    /**
     * Only one listener is held; a later call replaces it, and null leaves clicks doing only the
     * tracking.
     */
    public void setOnItemClickListener(OnChatLabelClickListener listener) {
        mListener = listener;
    }

    public interface OnChatLabelClickListener {

        void onChatLabelClick(String label);
    }
}
