/*
 * Lists red envelope options, each showing its coin amount and count, with single selection. The
 * selected row shows ivIcon1 and the others show ivIcon. Selection is stored as an index, starts
 * on the first row, changes on tap and is read back through getSelectedItem.
 */
package qsbk.app.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.model.RedEnvelopes;
import qsbk.app.live.R;

public class SendRedEnvelopesAdapter extends RecyclerView.Adapter<SendRedEnvelopesAdapter.ViewHolder> {
    private Context mContext;
    private List<RedEnvelopes> mItems;
    /**
     * This indexes into mItems. The starting value of 0 preselects the first option.
     */
    private int mSelectedItem = 0;

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_diamond;
        public TextView tv_count;
        public ImageView ivIcon;
        public ImageView ivIcon1;
        public ViewHolder(View itemView) {
            super(itemView);
            tv_diamond = (TextView) itemView.findViewById(R.id.tv_diamond);
            tv_count = (TextView) itemView.findViewById(R.id.tv_count);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            ivIcon1 = (ImageView) itemView.findViewById(R.id.iv_icon_1);
        }
    }

    public SendRedEnvelopesAdapter(Context context, List<RedEnvelopes> items){
        mContext = context;
        mItems = items;
    }

    /**
     * Returns null when the index is out of range, for example when the list is empty and the
     * index is still 0. mItems must be non-null.
     */
    public RedEnvelopes getSelectedItem() {
        if (mSelectedItem >= 0 && mSelectedItem < mItems.size()) {
            return mItems.get(mSelectedItem);
        }
        return null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.live_red_envelopes_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // An out-of-range position skips the text but still sets the selection icons.
        if (position >= 0 && position < mItems.size()) {
            RedEnvelopes redEnvelopes = mItems.get(position);
            holder.tv_diamond.setText(String.valueOf(redEnvelopes.coin));
            holder.tv_count.setText(String.valueOf(redEnvelopes.size));
        }

        boolean selected = position == mSelectedItem;
        if (selected) {
            holder.ivIcon.setVisibility(View.GONE);
            holder.ivIcon1.setVisibility(View.VISIBLE);
        } else {
            holder.ivIcon1.setVisibility(View.GONE);
            holder.ivIcon.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                // The position is captured at bind time. notifyDataSetChanged rebinds every row,
                // so the previously selected row switches back to ivIcon.
                mSelectedItem = position;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

}
