/*
 * Asks the SingleFootList for the type of each position, which is a cell layout id, and creates
 * the matching cell in onCreateViewHolder; any other type becomes a FootCell. Binding hands the
 * cell the list's item at that position.
 */
package qsbk.app.me.userhome.contact;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import qsbk.app.common.widget.BaseRecyclerCell;
import qsbk.app.common.widget.FootCell;
import qsbk.app.core.SingleFootList;

/**
 * Rows of the fans and follows lists: a user, the "no follows yet" header, or the footer, by the
 * list's type of each position.
 */
public class ManageContactAdapter extends RecyclerView.Adapter<BaseRecyclerCell.CellViewHoler> {
    private final SingleFootList mDataSource;
    /**
     * Read only when a contact cell is created, so changing it later affects only the holders
     * created afterwards.
     */
    private boolean mNeedShowComeFrom;

    public ManageContactAdapter(SingleFootList dataSource) {
        mDataSource = dataSource;
    }

    public void setNeedShowComeFrom(boolean needShowComeFrom) {
        mNeedShowComeFrom = needShowComeFrom;
    }

    @Override
    public BaseRecyclerCell.CellViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseRecyclerCell cell;
        // Types are compared with each cell's LAYOUT_TYPE, the same ids that getItemViewType
        // returns.
        if (viewType == ManageContactCell.LAYOUT_TYPE) {
            cell = new ManageContactCell(mNeedShowComeFrom);
        } else if (viewType == EmptyFollowCell.LAYOUT_TYPE) {
            cell = new EmptyFollowCell();
        } else {
            cell = new FootCell();
        }
        cell.performCreate(0, parent, null);
        return cell.getViewHoler();
    }

    @Override
    public void onBindViewHolder(BaseRecyclerCell.CellViewHoler holder, int position) {
        holder.cell.performUpdate(position, null, mDataSource.getItem(position));
    }

    @Override
    public int getItemViewType(int position) {
        return mDataSource.getType(position);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }
}
