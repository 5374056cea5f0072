/*
 * Binds a list of ButtonItem entries to ButtonView rows and passes taps on to a listener. Each
 * row's selected look and progress dot come from two caller-supplied maps, keyed through the type
 * set by setType. The maps and the type are read only during binding, and their setters do not
 * notify. Callers should therefore set them before setItemList, which rebinds every row, or
 * trigger a refresh themselves. An optional availability callback can veto a tap before the
 * listener sees it.
 */
package qsbk.app.live.byteDance.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;
import java.util.Map;

import qsbk.app.core.utils.MapUtils;
import qsbk.app.live.R;
import qsbk.app.live.byteDance.model.ButtonItem;
import qsbk.app.live.byteDance.view.ButtonView;
import qsbk.app.live.presenter.ByteDanceRenderPresenter;

public class ButtonViewRVAdapter extends RecyclerView.Adapter<ButtonViewRVAdapter.ViewHolder> {
    private List<ButtonItem> mItemList;
    private final OnItemClickListener mListener;
    private ByteDanceRenderPresenter.ICheckAvailableCallback mCheckAvailableCallback;
    private Map<Integer, Float> mProgressMap;
    private Map<Integer, Integer> mSelectMap;
    private int mType;

    public ButtonViewRVAdapter(List<ButtonItem> items, OnItemClickListener itemClickListener) {
        mItemList = items;
        mListener = itemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_button_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final ButtonItem item = mItemList.get(position);
        holder.bv.setIcon(item.getIcon());
        holder.bv.setTitle(item.getTitle());
        holder.bv.setDesc(item.getDesc());
        // A row is selected when the map's value for the current type equals either the item's
        // node id or the row's position. With no entry the default 0 is compared, so row 0 and any
        // item whose node id is 0 show as selected. Example: type 3 mapped to 5 selects the item
        // with node id 5 and also the row at position 5.
        holder.bv.change(mSelectMap != null && (MapUtils.get(mSelectMap, mType, 0) == item.getNode().getId()
                || MapUtils.get(mSelectMap, mType, 0) == position));
        // The dot shows when this item's node id has a positive progress value. It also shows when
        // the current type itself has a positive entry, and then every row shows it. A missing key
        // counts as 0.
        holder.bv.pointChange(mProgressMap != null && (MapUtils.get(mProgressMap, item.getNode().getId(), 0f) > 0
                || MapUtils.get(mProgressMap, mType, 0f) > 0));
        holder.itemView.setOnClickListener(v -> {
            VdsAgent.lambdaOnClick(v);
            // When the check fails for this item's node id, the tap is dropped and the listener is
            // never called.
            if (mCheckAvailableCallback != null && !mCheckAvailableCallback.checkAvailable(item.getNode().getId())) {
                return;
            }
            // The position passed here is the one captured at bind time.
            mListener.onItemClick(item, position);
        });
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    /**
     * Replaces the list and rebinds all rows, which also picks up earlier changes to the maps or
     * the type.
     */
    public void setItemList(List<ButtonItem> itemList) {
        this.mItemList = itemList;
        notifyDataSetChanged();
    }

    public void setCheckAvailableCallback(ByteDanceRenderPresenter.ICheckAvailableCallback checkAvailableCallback) {
        this.mCheckAvailableCallback = checkAvailableCallback;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setProgressMap(Map<Integer, Float> progressMap) {
        mProgressMap = progressMap;
    }

    public void setSelectMap(Map<Integer, Integer> selectMap) {
        mSelectMap = selectMap;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ButtonView bv;

        ViewHolder(View view) {
            super(view);
            // The inflated item layout's root must itself be a ButtonView, or this cast throws
            // ClassCastException.
            bv = (ButtonView) view;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ButtonItem item, int position);
    }
}
