/*
 * Shows the available barrage styles, each with an icon, a name and an optional colour. A click on
 * a row is reported through an AdapterView.OnItemClickListener, which can be set at any time
 * because it is read when the click happens.
 */
package qsbk.app.live.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.model.BarrageData;
import qsbk.app.live.R;

public class BarrageListAdapter extends RecyclerView.Adapter<BarrageListAdapter.ViewHolder> {
    private List<BarrageData>            mItems;
    private Context                      mContext;
    private AdapterView.OnItemClickListener mListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SimpleDraweeView ivBarrageIcon;
        public TextView         tvBarrageText;
        /**
         * Captured once from the inflated layout so that a recycled row whose new item has no
         * colour can go back to the layout's own colours.
         */
        private ColorStateList  defaultTextColors;

        public ViewHolder(View itemView) {
            super(itemView);
            ivBarrageIcon = (SimpleDraweeView) itemView.findViewById(R.id.barrage_icon);
            tvBarrageText = (TextView)         itemView.findViewById(R.id.barrage_text);
            defaultTextColors = tvBarrageText.getTextColors();
        }
    }

    public BarrageListAdapter(Context context, List<BarrageData> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.live_barrage_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        BarrageData barrage = mItems.get(position);
        // A null entry leaves the recycled holder with whatever it showed before, including its
        // old click listener.
        if (barrage != null) {
            holder.ivBarrageIcon.setImageURI(barrage.icon);
            holder.tvBarrageText.setText(barrage.name);
            if (!TextUtils.isEmpty(barrage.color)) {
                // Color.parseColor accepts forms like "#RRGGBB" and throws
                // IllegalArgumentException for any string it cannot parse.
                holder.tvBarrageText.setTextColor(Color.parseColor(barrage.color));
            } else {
                holder.tvBarrageText.setTextColor(holder.defaultTextColors);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    if (mListener != null) {
                        // No AdapterView exists here, so the parent is null and the id is 0; the
                        // position is the one captured when the row was bound.
                        mListener.onItemClick(null, v, position, 0);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }
}
