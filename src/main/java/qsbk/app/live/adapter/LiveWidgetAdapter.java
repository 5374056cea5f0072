/*
 * Lists the widgets an anchor can place in the room, one live_widget_item row each, showing the
 * widget's name. A click hands the widget and this adapter's type to the selection listener. The
 * type lets the same listener tell text widget lists from picture widget lists.
 */
package qsbk.app.live.adapter;

import android.content.Context;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.model.LiveWidgetData;
import qsbk.app.live.R;
import qsbk.app.live.ui.fragment.LiveWidgetFragment;

/**
 * The widgets an anchor can put on the room (text or picture ones, by type); a click selects one.
 */
public class LiveWidgetAdapter extends BaseRecyclerViewAdapter<LiveWidgetData> {

    private final LiveWidgetFragment.OnWidgetSelectedListener mListener;
    /**
     * Passed back unchanged with every selection, so the listener knows which list the widget came
     * from.
     */
    private final int mType;

    public LiveWidgetAdapter(Context context, List<LiveWidgetData> data, LiveWidgetFragment.OnWidgetSelectedListener listener, int type) {
        super(context, data);
        mListener = listener;
        mType = type;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_widget_item;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, LiveWidgetData data) {
        holder.setText(R.id.tv_name, data.name);
        // A null listener makes clicks do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onWidgetSelected(data, mType);
            }
        });
    }
}
