package qsbk.app.me.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.common.widget.QBImageView;
import qsbk.app.image.FrescoImageloader;
import qsbk.app.me.profile.model.Item;
import qsbk.app.me.profile.model.ItemGrid;

/**
 * The row of items side by side at the top of the me tab: each shows its icon, its text and its
 * notice count, and opens like any other item.
 */
public class GridItemContainerCell extends BaseRecyclerCell {
    LinearLayout mContainer;

    @Override
    public void onCreate() {
        super.onCreate();
        mContainer = (LinearLayout) findViewById(R.id.grid_container);
    }

    @Override
    public void onUpdate() {
        ItemGrid grid = (ItemGrid) getItem();
        mContainer.removeAllViews();
        for (final Item item : grid.getItems()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.cell_grid_item, mContainer, false);
            FrescoImageloader.displayImage((QBImageView) view.findViewById(R.id.icon), item.icon);
            ((TextView) view.findViewById(R.id.title)).setText(item.desc);
            TextView count = (TextView) view.findViewById(R.id.notice_count);
            if (item.noticeCount > 0) {
                count.setText(String.valueOf(item.noticeCount));
                count.setVisibility(View.VISIBLE);
            } else {
                count.setVisibility(View.GONE);
            }
            view.setTag(R.id.tag, item.id);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onClick(v);
                    VdsAgent.onClick(this, v);
                    item.onclick(v);
                }
            });
            mContainer.addView(view);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_grid_container;
    }
}
