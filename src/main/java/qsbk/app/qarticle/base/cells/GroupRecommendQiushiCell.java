/*
 * Shows a group recommendation as a vertical list of plain text rows, one group name each. The
 * view is built once in onCreate; onUpdate clears the rows and rebuilds them from the
 * recommendation set through onNewGroupRecommend, falling back to the cell's bound item when none
 * was set.
 */
package qsbk.app.qarticle.base.cells;

import android.widget.LinearLayout;
import android.widget.TextView;

import qsbk.app.R;
import qsbk.app.common.widget.BaseCell;
import qsbk.app.model.im.GroupInfo;
import qsbk.app.model.im.GroupRecommend;

/**
 * The recommended chat groups as a slide page shows them: one name a row.
 */
public class GroupRecommendQiushiCell extends BaseCell<GroupRecommend> {
    private LinearLayout groupList;
    private GroupRecommend groupRecommend;

    @Override
    public void onCreate() {
        setCellView(R.layout.layout_group_recommend_cell);
        groupList = findViewById(R.id.group_recommend_list);
        // Tags the view with the cell itself so the cell can be reached again from its view.
        getCellView().setTag(this);
    }

    /** The recommendation the next onUpdate shows. */
    public void onNewGroupRecommend(GroupRecommend groupRecommend) {
        this.groupRecommend = groupRecommend;
    }

    @Override
    public void onUpdate() {
        GroupRecommend shown = groupRecommend != null ? groupRecommend : getItem();
        // Rows are removed first so repeated updates never stack names; with no recommendation the
        // list stays empty.
        groupList.removeAllViews();
        if (shown == null) {
            return;
        }
        for (GroupInfo group : shown.groups) {
            TextView name = new TextView(getContext());
            name.setText(group.name);
            // Padding is in pixels, top and bottom only.
            name.setPadding(0, 16, 0, 16);
            groupList.addView(name);
        }
    }
}
