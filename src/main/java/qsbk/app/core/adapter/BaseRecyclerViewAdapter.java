package qsbk.app.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.adapter.base.BaseQuickAdapter;
import qsbk.app.core.adapter.base.BaseViewHolder;

/**
 * A list adapter where subclasses give the layout of a view type and bind an item into its
 * holder in updateData(viewType, holder, position, item).
 */
public abstract class BaseRecyclerViewAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseRecyclerViewAdapter(Context context) {
        this(context, null);
    }

    public BaseRecyclerViewAdapter(Context context, List<T> data) {
        super(data != null ? data : new ArrayList<>());
        mContext = context;
    }

    @Override
    protected abstract int getLayoutId(int viewType);

    /** The view type of the item at position; one type unless overridden. */
    protected int getViewType(int position) {
        return 0;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(position);
    }

    protected abstract void updateData(int viewType, ViewHolder holder, int position, T data);

    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        return new ViewHolder(mLayoutInflater.inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == HEADER_VIEW) {
            return;
        }
        int dataPosition = position - getHeaderLayoutCount();
        updateData(getItemViewType(position), (ViewHolder) holder, dataPosition, getItem(dataPosition));
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // items are bound in updateData, with their position
    }

    /**
     * Shows these items instead (the same list, when it is passed back).
     */
    public void replaceData(List<T> data) {
        if (data != mData) {
            mData.clear();
            if (data != null) {
                mData.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends BaseViewHolder {

        public ViewHolder(View view) {
            super(view);
        }

        public ViewHolder setImageURI(int viewId, String uri) {
            SimpleDraweeView view = getView(viewId);
            view.setImageURI(uri);
            return this;
        }

        public ViewHolder setSelected(int viewId, boolean selected) {
            getView(viewId).setSelected(selected);
            return this;
        }
    }
}
