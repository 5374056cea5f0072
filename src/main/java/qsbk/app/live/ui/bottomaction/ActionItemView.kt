/*
 * Renders one bottom-action tile (icon, title and selected state) for a PushBottomAction and keeps
 * it in sync with that action's optional Boolean LiveData. bind moves the observer from the old
 * action's LiveData to the new one, and the attach and detach callbacks add and remove it. Each
 * state change flows through updateState to redraw the tile, while clicks are forwarded to the
 * action's own clickAction.
 */
package qsbk.app.live.ui.bottomaction

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import qsbk.app.core.ext.isDevMode
import qsbk.app.core.ext.toStr
import qsbk.app.core.ext.toColorInt
import qsbk.app.live.R
import qsbk.app.live.model.PushBottomAction

class ActionItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs), Observer<Boolean> {

    var iconView: ImageView? = null
    var titleView: TextView? = null
    var action: PushBottomAction? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_action_item, this, true)
        iconView = findViewById(R.id.icon)
        titleView = findViewById(R.id.desc)

        // For actions with id 1 or 2, the tile is redrawn from the current LiveData value before
        // the action's clickAction runs; a click with no bound action does nothing.
        setOnClickListener {
            action?.let {
                if (it.id == 1 || it.id == 2) {
                    update()
                }
                it.clickAction.invoke(this, it)
            }
        }
    }

    fun bind(action: PushBottomAction?) {
        // The observer is removed from the previous action first, so a recycled view stops
        // reacting to an item it no longer shows.
        this.action?.apply {
            stateLiveData?.removeObserver(this@ActionItemView)
        }
        this.action = action
        this.action?.apply {
            stateLiveData?.observeForever(this@ActionItemView)
        }
        update()
    }

    override fun onAttachedToWindow() {
        action?.apply {
            stateLiveData?.observeForever(this@ActionItemView)
        }
        super.onAttachedToWindow()
    }

    /**
     * Removing the forever-observer on detach keeps the LiveData from holding this view while it
     * is off screen; onAttachedToWindow registers it again.
     */
    override fun onDetachedFromWindow() {
        action?.apply {
            stateLiveData?.removeObserver(this@ActionItemView)
        }
        super.onDetachedFromWindow()
    }

    private fun update() {
        // A missing LiveData or a null value both draw the unselected state.
        updateState(action?.stateLiveData?.value ?: false)
    }

    private fun updateState(select: Boolean) {
        val act = action ?: return
        // For ids 2 and 3 the title is overwritten with a string resource, which changes the
        // action object itself and not just this view.
        when (act.id) {
            2 -> act.title = R.string.mic.toStr(context)
            3 -> act.title = R.string.resolution.toStr(context)
        }
        isSelected = select
        iconView?.setImageResource(act.icon)
        titleView?.text = act.title
    }

    override fun onChanged(t: Boolean) {
        if (t != null) {
            updateState(t)
        }
    }
}
