/*
 * Shows a list of integer bet amounts with single selection, highlighting the selected row and
 * reporting its value on request.
 */
package qsbk.app.live.widget.game.crystal;

import android.content.Context;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.live.R;

public class CrystalBetOptionAdapter extends BaseRecyclerViewAdapter<Integer> {

    /**
     * Index of the selected row; it starts at 0, so the first option is selected before any tap.
     */
    private int mSelected = 0;

    public CrystalBetOptionAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_game_crystal_bet_option;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, Integer data) {
        holder.setText(R.id.tv_content, data.toString());
        holder.setSelected(R.id.tv_content, mSelected == position);
        // Each bind attaches a new listener with its own position; notifyDataSetChanged rebinds
        // every row, so the old highlight is cleared and the tapped one set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                mSelected = position;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns null when the index is out of range, for example when the data list is empty, so
     * callers must handle a null option.
     */
    public Integer getSelectedBetOption() {
        if (mSelected >= 0 && mSelected < getData().size()) {
            return getData().get(mSelected);
        }
        return null;
    }
}
