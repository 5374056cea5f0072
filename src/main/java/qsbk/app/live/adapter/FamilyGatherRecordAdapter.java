/*
 * Shows a family's gathering records, one live_family_gather_record_item row per record. The row
 * shows the record's name and its content. The two overrides give the base adapter the row layout
 * and fill each row from its record.
 */
package qsbk.app.live.adapter;

import android.content.Context;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.live.R;
import qsbk.app.live.model.FamilyGatherRecordData;

/**
 * The family's gathering record.
 */
public class FamilyGatherRecordAdapter extends BaseRecyclerViewAdapter<FamilyGatherRecordData> {

    public FamilyGatherRecordAdapter(Context context, List<FamilyGatherRecordData> records) {
        super(context, records);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_family_gather_record_item;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, FamilyGatherRecordData record) {
        holder.setText(R.id.tv_name, record.name);
        holder.setText(R.id.tv_content, record.content);
    }
}
