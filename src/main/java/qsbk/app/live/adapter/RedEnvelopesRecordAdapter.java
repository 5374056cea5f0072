/*
 * Lists who took how much of a red envelope, one row per record with a name and a coin amount. The
 * base adapter gets the row layout and the row filling from the two overrides.
 */
package qsbk.app.live.adapter;

import android.content.Context;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveRedEnvelopesRecord;

/**
 * Who robbed how much of a red envelope.
 */
public class RedEnvelopesRecordAdapter extends BaseRecyclerViewAdapter<LiveRedEnvelopesRecord> {

    public RedEnvelopesRecordAdapter(Context context, List<LiveRedEnvelopesRecord> records) {
        super(context, records);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_red_envelopes_record_item;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, LiveRedEnvelopesRecord record) {
        // Without a user object the row shows the numeric userId instead of a name.
        holder.setText(R.id.tv_name, record.user != null ? record.user.getName() : String.valueOf(record.userId));
        holder.setText(R.id.tv_coin, String.valueOf(record.coin));
    }
}
