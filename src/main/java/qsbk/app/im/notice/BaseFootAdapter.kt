/*
 * Adapter base that serves a footer row for each FootCellBean in the list and leaves every other
 * row's view type and holder to the subclass. The list can be swapped with setList, which only
 * replaces the reference, so the caller must notify the adapter itself.
 */
package qsbk.app.im.notice

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import qsbk.app.common.widget.BaseRecyclerCell
import qsbk.app.common.widget.BaseRecyclerCell.CellViewHoler
import qsbk.app.core.presenter.FootCellBean
import qsbk.app.me.userhome.contact.FooterCell

abstract class BaseFootAdapter<T>(private var list: List<T>) : RecyclerView.Adapter<CellViewHoler<BaseRecyclerCell<*>, Any>>() {
    fun getList(): List<T> {
        return list
    }

    fun setList(list: List<T>) {
        this.list = list
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, type: Int): CellViewHoler<BaseRecyclerCell<*>, Any> {
        // Footer holders are built here, so subclasses only create holders for their own types.
        if (type == FooterCell.LAYOUT_TYPE) {
            val footerCell = FooterCell()
            footerCell.performCreate(0, viewGroup, null)
            return footerCell.viewHoler as CellViewHoler<BaseRecyclerCell<*>, Any>
        } else {
            return onCreateCustomViewHolder(viewGroup, type)
        }
    }

    abstract fun onCreateCustomViewHolder(viewGroup: ViewGroup, type: Int): CellViewHoler<BaseRecyclerCell<*>, Any>

    /**
     * Footer items are checked first; subclass view types must differ from FooterCell.LAYOUT_TYPE,
     * or those rows would get footer holders.
     */
    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        if (item is FootCellBean) {
            return FooterCell.LAYOUT_TYPE
        } else {
            return getCustomItemViewType(position)
        }
    }

    abstract fun getCustomItemViewType(position: Int): Int

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(viewHoler: CellViewHoler<BaseRecyclerCell<*>, Any>, position: Int) {
        // The row's item is passed to the holder as is, so each cell must accept the item type it
        // was created for.
        viewHoler.bind(position, list[position])
    }
}
