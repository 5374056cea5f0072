/*
 * Shows a titled panel that lays out PushBottomAction entries in a four-column grid, with each
 * cell an ActionItemView. bind refills the list the adapter was built on and then notifies the
 * RecyclerView. title and bind both return the view, so the calls can be chained.
 */
package qsbk.app.live.ui.bottomaction

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import qsbk.app.core.adapter.BaseRecyclerViewAdapter
import qsbk.app.core.ext.extNotify
import qsbk.app.live.R
import qsbk.app.live.model.PushBottomAction

class BottomActionsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {

    var titleView: TextView? = null
    var recyclerView: RecyclerView? = null

    /**
     * bind changes only the contents of this list and never replaces it, because this same
     * instance was handed to the adapter when it was constructed.
     */
    var dataList = arrayListOf<PushBottomAction>()

    private val currentAdapter = object : BaseRecyclerViewAdapter<PushBottomAction>(context, dataList) {
        override fun getLayoutId(viewType: Int) = R.layout.item_bottom_actions

        override fun updateData(
            viewType: Int,
            holder: ViewHolder?,
            position: Int,
            item: PushBottomAction?
        ) {
            // Binding on every update lets a recycled cell drop its old action's observer and pick
            // up the new one.
            holder?.getView<ActionItemView>(R.id.item)?.bind(item)
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_push_decorate, this, true)
        titleView = findViewById(R.id.title)
        recyclerView = findViewById(R.id.rv_content)
        recyclerView?.layoutManager = GridLayoutManager(context, 4)
        recyclerView?.adapter = currentAdapter

        titleView?.text = "装饰美化"
        // Swallows clicks so they don't fall through to the views underneath
        setOnClickListener({})
    }

    fun title(charSequence: CharSequence?): BottomActionsView {
        // Passing null hides the title row instead of showing empty text.
        if (charSequence == null) {
            titleView?.visibility = GONE
        } else {
            titleView?.visibility = VISIBLE
            titleView?.text = charSequence
        }
        return this
    }

    fun bind(list: List<PushBottomAction>): BottomActionsView {
        dataList.clear()
        dataList.addAll(list)
        recyclerView?.extNotify()
        return this
    }
}
