package qsbk.app.adapter.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list that asks its listener for the next page when it is scrolled to its last row, once per
 * page: after setLoadMoreFinished it may ask again, and setLoadMoreEnable(false) stops it.
 */
public class AutoLoadRecyclerView extends RecyclerView {
    private OnLoadMoreListener mListener;
    private boolean mLoadMoreEnable = true;
    private boolean mLoading;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public AutoLoadRecyclerView(Context context) {
        super(context);
    }

    public AutoLoadRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
    }

    public void setLoadMoreFinished() {
        mLoading = false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (!mLoadMoreEnable || mLoading || mListener == null || dy <= 0) {
            return;
        }
        if (getLayoutManager() instanceof LinearLayoutManager && getAdapter() != null) {
            int last = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            if (last >= getAdapter().getItemCount() - 1) {
                mLoading = true;
                mListener.onLoadMore();
            }
        }
    }
}
