/*
 * Lays out gifts as GiftItemView rows and tracks a single selected gift. The selected flag lives
 * on each GiftData in the shared item list, and mSelectedItem mirrors its index. A selecting tap,
 * clearGiftCheck and giftCheckAndScrollTo all rewrite those flags and then rebind or click a row.
 * giftCheckAndScrollTo does nothing until a RecyclerView is given through attachRecyclerView. An
 * outer listener set with setOnGiftItemClickListener hears every tap.
 */
package qsbk.app.live.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import qsbk.app.core.model.GiftData;
import qsbk.app.live.widget.gift.GiftItemView;

/**
 * 礼物栏位 Adapter
 */
public class GiftBoxAdapter extends RecyclerView.Adapter<GiftBoxAdapter.ViewHolder> {

    public static boolean sUsingDiamond = true;

    private final Context mContext;
    private final List<Object> mItems;

    /**
     * Index of the selected gift. It starts at 0 and becomes -1 when clearGiftCheck finds no
     * matching gift.
     */
    private int mSelectedItem;

    /**
     * Read only when a view holder is created, so setGiftType must come before rows are built.
     * Rows that already exist keep their earlier type.
     */
    private int mGiftType;

    private OnGiftItemClickListener mListener;
    private RecyclerView mRecyclerView;

    public void attachRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public GiftBoxAdapter(Context context, List<Object> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        GiftItemView itemView = new GiftItemView(mContext);
        itemView.setGiftType(mGiftType);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Every element must be a GiftData, because anything else fails this cast.
        GiftData giftData = (GiftData) mItems.get(position);
        viewHolder.giftItemView.bind(position, giftData);
        // position is captured at bind time. The full rebind below refreshes it for every row.
        viewHolder.giftItemView.setOnGiftItemClickListener((view, data) -> {
            if (mSelectedItem != position && data.selected) {
                mSelectedItem = position;
            }
            // Only a tap that leaves the gift selected updates the list. For example, a selecting
            // tap on index 2 of 5 clears 0, 1, 3 and 4, sets 2, and notifyDataSetChanged redraws
            // all rows. The outer listener is called either way.
            if (data.selected) {
                for (int index = 0; index < mItems.size(); index++) {
                    GiftData temp = (GiftData) mItems.get(index);
                    if (index != position) {
                        temp.selected = false;
                    } else {
                        temp.selected = true;
                    }
                }
                notifyDataSetChanged();
            }
            if (mListener != null) {
                mListener.onGiftItemClick(position, data);
            }
        });
    }

    public void setGiftType(int type) {
        mGiftType = type;
    }

    public List<Object> getItems(){
        return mItems;
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    public void clearGiftCheck() {
        clearGiftCheck(null);
    }

    public void clearGiftCheck(GiftData ignored) {
        mSelectedItem = -1;
        if (mItems != null) {
            // The gift matching ignored's id stays selected and its index is stored, while every
            // other gift is cleared.
            long giftId = ignored != null ? ignored.getId() : 0;
            for (int i = 0; i < mItems.size(); i++) {
                GiftData giftData = (GiftData) mItems.get(i);
                if (giftData.getId() != giftId) {
                    giftData.selected = false;
                } else {
                    mSelectedItem = i;
                    giftData.selected = true;
                }
            }
        }
        notifyDataSetChanged();
    }

    public void giftCheckAndScrollTo(GiftData giftData) {
        if (giftData == null) {
            return;
        }
        if (mItems == null) {
            return;
        }
        if (mRecyclerView == null) {
            return;
        }
        int position = -1;
        for (int i = 0; i < mItems.size(); i++) {
            GiftData giftData1 = (GiftData) mItems.get(i);
            if (giftData1.getId() == giftData.getId()) {
                position = i;
                break;
            }
        }
        // Returns without scrolling when the gift is not in the list.
        if (position == -1) {
            return;
        }
        mRecyclerView.scrollToPosition(position);
        // An already selected gift is only scrolled to and not clicked again.
        if (!giftData.selected) {
            // The holder can be null right after scrolling if the row is not laid out yet, and
            // then no click is made.
            RecyclerView.ViewHolder vh = mRecyclerView.findViewHolderForAdapterPosition(position);
            if (vh == null) {
                return;
            }
            vh.itemView.performClick();
        }
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public GiftItemView giftItemView;

        public ViewHolder(GiftItemView giftItemView) {
            super(giftItemView);
            this.giftItemView = giftItemView;
        }
    }

    /**
     * 礼物选中后的点击回调
     */
    public interface OnGiftItemClickListener {
        void onGiftItemClick(int position, GiftData giftData);
    }

    public void setOnGiftItemClickListener(OnGiftItemClickListener listener) {
        mListener = listener;
    }
}
