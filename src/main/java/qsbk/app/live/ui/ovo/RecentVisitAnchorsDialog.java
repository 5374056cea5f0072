/*
 * A centred, dimmed dialog that lists recently visited anchors in a RecyclerView, sized at 90% of
 * the width and 80% of the height. Tapping a row dismisses the dialog and opens the author's user
 * page. Tapping a row's call button dismisses it and forwards the click to the listener passed in
 * by the caller. The list is shared by the dialog and its adapter, so click positions index
 * straight into mItems.
 */
package qsbk.app.live.ui.ovo;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.List;

import qsbk.app.core.adapter.BaseRecyclerViewAdapter;
import qsbk.app.core.adapter.base.BaseQuickAdapter;
import qsbk.app.core.adapter.base.BaseViewHolder;
import qsbk.app.core.model.Ovo;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.utils.Utils;

public class RecentVisitAnchorsDialog extends BaseDialog {

    /**
     * The same list backs the adapter; the click handlers index into it by adapter position, so it
     * must not change while the dialog is shown.
     */
    private final List<Ovo> mItems;
    /**
     * May be null; then the call button only closes the dialog.
     */
    private final BaseQuickAdapter.ExOnItemClickListener<Ovo> mItemClickListener;

    public RecentVisitAnchorsDialog(Context context, List<Ovo> items, BaseQuickAdapter.ExOnItemClickListener<Ovo> listener) {
        super(context);
        mItems = items;
        mItemClickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_ovo_recent_visit_anchors_dialog;
    }

    @Override
    protected void initView() {
        Utils.setCornerAfterLollipop(findViewById(R.id.container), WindowUtils.dp2Px(10));
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecentVisitAnchorsAdapter adapter = new RecentVisitAnchorsAdapter(getContext(), mItems);
        adapter.setOnItemClickListener(new BaseQuickAdapter.ExOnItemClickListener<Ovo>() {
            @Override
            public void onItemClick(BaseQuickAdapter<Ovo, BaseViewHolder> baseQuickAdapter, View view, int position) {
                // The dialog is dismissed before the user page opens. The cast below needs
                // getBaseContext() to be an Activity.
                dismiss();
                Ovo ovo = mItems.get(position);
                AppUtils.getInstance().getUserInfoProvider().toUserPage((Activity) getBaseContext(), ovo.author);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.ExOnItemChildClickListener<Ovo>() {
            @Override
            public void onItemChildClick(BaseQuickAdapter<Ovo, BaseViewHolder> baseQuickAdapter, View view, int position) {
                // Only btn_call child clicks are handled; updateData registers that view for each
                // row.
                if (view.getId() == R.id.btn_call) {
                    dismiss();
                    if (mItemClickListener != null) {
                        // The caller's listener gets the adapter, view and position and reads the
                        // Ovo through them; this dialog does not start the call itself.
                        mItemClickListener.onItemClick(baseQuickAdapter, view, position);
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The fixed-size flag tells RecyclerView that item changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected float getWidthFactor() {
        return 0.9f;
    }

    @Override
    protected float getHeightFactor() {
        return 0.8f;
    }

    @Override
    protected float getDimAmount() {
        return 0.5f;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * Binds each Ovo to the item layout and exposes btn_call as a clickable child.
     */
    private static class RecentVisitAnchorsAdapter extends BaseRecyclerViewAdapter<Ovo> {
        public RecentVisitAnchorsAdapter(Context context, List<Ovo> data) {
            super(context, data);
        }

        @Override
        protected int getLayoutId(int type) {
            return R.layout.live_ovo_recent_visit_anchors_item;
        }

        @Override
        protected void updateData(int type, ViewHolder holder, int position, Ovo item) {
            // Each Ovo in the list needs a non-null author, or binding throws.
            holder.setImageURI(R.id.iv_avatar, item.author.getAvatar());
            holder.setText(R.id.tv_name, item.author.getName());
            holder.setText(R.id.tv_content, item.state);
            // The button reads "观看直播" when the anchor is live and "视频聊天" otherwise, but both
            // labels reach the same listener.
            holder.setText(R.id.btn_call, item.isLive() ? "观看直播" : "视频聊天");
            holder.addOnClickListener(R.id.btn_call);
        }
    }
}
