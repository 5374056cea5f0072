/*
 * Lets a BaseCell serve as a BaseRecyclerCell by forwarding creation, update and window
 * attach/detach calls to it.
 */
package qsbk.app.common.widget

import android.view.ViewGroup

class BaseRecyclerCellDelegate<K> constructor(cell: BaseCell<*>) : BaseRecyclerCell<K>() {

    var delegate: BaseCell<*>? = cell

    /**
     * Returns 0 because no layout is inflated here; the view comes from the delegate.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override fun onUpdate() {
        this.delegate?.onUpdate()
    }

    override fun performCreate(position: Int, parent: ViewGroup?, item: K?) {
        (this.delegate as BaseCell<K>?)?.performCreate(position, parent, item)
        // Copies the delegate's view only after it is created, so cellView is unset until
        // performCreate runs.
        this.cellView = this.delegate?.cellView
    }

    override fun performUpdate(position: Int, parent: ViewGroup?, item: K?) {
        (this.delegate as BaseCell<K>?)?.performUpdate(position, parent, item)
    }

    override fun onAttachToWindow() {
        this.delegate?.onAttachToWindow()
    }

    override fun onDetachToWindow() {
        this.delegate?.onDetachToWindow()
    }

}
