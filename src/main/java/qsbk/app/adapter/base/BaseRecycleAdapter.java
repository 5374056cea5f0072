package qsbk.app.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list: each row's view comes from {@link #getItemLayout()} and is
 * bound by {@link #bindData}; a row's click goes to the listener set with
 * {@link #setOnCLickListener}.
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnRecycleViewClickListener {
        void onClick(View view, int position);
    }

    /** A row's holder, which finds the row's views by id once. */
    public static class BaseRecycleHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> mViews = new SparseArray<>();

        public BaseRecycleHolder(@NonNull View itemView) {
            super(itemView);
        }

        public View findView(int id) {
            View view = mViews.get(id);
            if (view == null) {
                view = itemView.findViewById(id);
                mViews.put(id, view);
            }
            return view;
        }
    }

    private final Context mContext;
    private List<T> mData;
    private OnRecycleViewClickListener mListener;

    public BaseRecycleAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract View getItemLayout();

    protected abstract void bindData(BaseRecycleHolder holder, int position, T item);

    public Context getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mData;
    }

    public void setList(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void setOnCLickListener(OnRecycleViewClickListener listener) {
        mListener = listener;
    }

    /** Tells the click listener that the row at position was tapped. */
    public void setClickEvent(View view, int position) {
        if (mListener != null) {
            mListener.onClick(view, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseRecycleHolder(getItemLayout());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setOnClickListener(v -> setClickEvent(v, position));
        bindData((BaseRecycleHolder) holder, position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
