/*
 * Shows guard privileges as icon-and-label cells. Tapping a cell opens a GuardPrivilegeDialog for
 * the privilege's frame stored under key 1, if there is one.
 */
package qsbk.app.live.ui.guard;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.bytedance.applog.tracker.Tracker;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.model.NoblePrivilege;
import qsbk.app.core.model.NoblePrivilegeFrame;
import qsbk.app.live.R;

public class GuardPrivilegeAdapter extends BaseRecyclerViewAdapter<NoblePrivilege> {

    public GuardPrivilegeAdapter(Context context, List<NoblePrivilege> itemList) {
        super(context, itemList);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.live_guard_privilege_item;
    }

    @Override
    protected void updateData(int viewType, ViewHolder holder, int position, final NoblePrivilege data) {
        // The icon is loaded from the item's icon URI through the Fresco view.
        SimpleDraweeView sdv = (SimpleDraweeView) holder.getView(R.id.iv_image);
        sdv.setImageURI(data.icon);

        holder.setText(R.id.tv_title, data.label);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                if (data.frameMap != null) {
                    // The cast makes the literal box to Long rather than Integer; a map lookup
                    // with an Integer key never matches a Long key, because Integer and Long are
                    // never equal.
                    NoblePrivilegeFrame privilegeFrame = data.frameMap.get((long) 1);
                    // A null frameMap or a missing entry means the tap does nothing.
                    if (privilegeFrame != null) {
                        GuardPrivilegeDialog dialog = new GuardPrivilegeDialog(mContext, privilegeFrame);
                        dialog.show();
                        VdsAgent.showDialog(dialog);
                    }
                }
            }
        });
    }
}
