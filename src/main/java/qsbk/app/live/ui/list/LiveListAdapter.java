/*
 * Grid adapter that registers only LiveItemProvider and maps every CommonVideo to TYPE_LIVE. It
 * turns the base adapter's row clicks into calls on an AdapterView.OnItemClickListener stored in
 * mListener, which LiveListFragment sets.
 */
package qsbk.app.live.ui.list;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

import qsbk.app.core.adapter.base.BaseQuickAdapter;
import qsbk.app.core.adapter.base.BaseViewHolder;
import qsbk.app.core.adapter.base.multi.delegate.MultipleItemRvAdapter;
import qsbk.app.core.model.CommonVideo;

public class LiveListAdapter extends MultipleItemRvAdapter<CommonVideo, BaseViewHolder> {
    // 直播
    public static final int TYPE_LIVE = 65537;

    private AdapterView.OnItemClickListener mListener;

    public LiveListAdapter(List<CommonVideo> data) {
        super(data);
        finishInitialize();

        // The three-argument lambda binds to the base adapter's listener. Clicks on positions with
        // no data item stop here.
        setOnItemClickListener((adapter, view, position) -> {
            CommonVideo item = getItem(position);
            if (item == null) return;
            delegateItemClick(adapter, view, position);
        });
    }

    private void delegateItemClick(BaseQuickAdapter<CommonVideo, BaseViewHolder> adapter, View view, int position) {
        AdapterView.OnItemClickListener listener = mListener;
        if (listener != null) {
            // No AdapterView exists here, so parent is null and id is 0. Only view and position
            // carry meaning.
            listener.onItemClick(null, view, position, 0);
        }
    }

    /**
     * Replaces the stored listener. Until it is called, clicks are dropped.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new LiveItemProvider());
    }

    @Override
    protected int getViewType(CommonVideo commonVideo) {
        return TYPE_LIVE;
    }
}
