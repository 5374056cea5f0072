/*
 * Base screen for a notice list with a reply box at the bottom: it inflates a recycler list plus
 * input layout, wires the input handler supplied by the subclass, and offers a delete dialog when
 * a notice is long-pressed. To reply, a subclass calls clickReply first, which records the row and
 * its height. When the keyboard then reports a positive height, the list scrolls after a short
 * delay so that row sits right above the input. Subclasses own the two subscribers, and this class
 * disposes them in onDestroy.
 */
package qsbk.app.im.notice

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import qsbk.app.R
import qsbk.app.common.input.IInputState
import qsbk.app.common.input.base.IHandleInput
import qsbk.app.common.rx.DisposeSubscriber
import qsbk.app.core.presenter.BasePageFragment
import qsbk.app.utils.SchedulerUtils

abstract class BaseCommentAndAtFragment : BasePageFragment() {
    var listview: RecyclerView? = null
    protected var dispose: DisposeSubscriber<Any>? = null
    protected var deleteDisposable: DisposeSubscriber<Any>? = null
    /**
     * Written by clickReply and read by scrollToComment once the keyboard opens.
     */
    protected var clickPosition: Int = 0
    protected var clickViewHeight: Int = 0
    /*底部输入框相关*/
    protected lateinit var contentView: View

    /**
     * Makes only the first keyboard opening after a clickReply scroll the list; later keyboard
     * resizes are ignored.
     */
    private var hasClick: Boolean = false
    var input_layout_above_id: View? = null
    var input_layout: View? = null

    abstract val iHandleInput: IHandleInput

    /**
     * Shows a one-item dialog on long click; choosing it dismisses the dialog and hands the notice
     * to the subclass's deleteNotice.
     */
    protected val mListener = object : OnNoticeOperateListener {
        override fun onNoticeLongClick(id: Int, noticeType: String, item: Any) {
            val dialog = AlertDialog.Builder(activity!!).setItems(arrayOf<CharSequence>("删除")) { di, i ->
                di.dismiss()
                deleteNotice(id, noticeType,item)
            }.create()
            dialog.show()
        }
    }

    abstract fun deleteNotice(id: Int, noticeType: String,item:Any)

    /**
     * Runs from onViewCreated, so view is set; if the layout lacks either input view, the input is
     * not bound.
     */
    open fun initViews() {
        listview = view?.findViewById<RecyclerView>(R.id.listview)
        iHandleInput.setInputStateListener(object : IInputState {
            override fun hide() {
                showBottomInput(false)
            }

            override fun show() {
                showBottomInput(true)
            }
        })
        // Fires on keyboard height changes; the flag is cleared before scrolling so the scroll
        // runs once per reply click.
        iHandleInput.setOutSizeNotifierRelativeLayoutDelegate { keyboardHeight ->
            if (keyboardHeight > 0 && hasClick) {
                hasClick = false
                scrollToComment(clickPosition)
            }
        }
        input_layout_above_id = view?.findViewById<View>(R.id.input_layout_above_id)
        input_layout = view?.findViewById<View>(R.id.input_layout)
        // Tapping the area above the input closes it.
        input_layout_above_id?.setOnClickListener { v -> showBottomInput(false) }
        //绑定输入组件
        if (null != input_layout_above_id && null != input_layout) {
            iHandleInput.bindViewAbove(input_layout_above_id!!, input_layout!!)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.layout_ptr_recyclerview_with_input, container, false)
        return contentView
    }

    fun hideSoftInput() {
        // contentView is assigned only in onCreateView, so this does nothing before the view is
        // created.
        if(this::contentView.isInitialized){
            iHandleInput.resetInputStatus()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    /**
     * Keeps both input views' visibility in step with the handler's state; hiding also resets the
     * input.
     */
    fun showBottomInput(show: Boolean) {
        if (show) {
            input_layout?.visibility = View.VISIBLE
            input_layout_above_id?.visibility = View.VISIBLE
            iHandleInput.showInput()
        } else {
            input_layout?.visibility = View.GONE
            input_layout_above_id?.visibility = View.GONE
            iHandleInput.resetInputStatus()
        }
    }

    /**
     * Delayed on the main thread to let the keyboard finish resizing the list; it is skipped if
     * the fragment was detached in the meantime.
     */
    private fun scrollToComment(position: Int) {
        SchedulerUtils.runInMainDelay(Runnable {
            if(!isAdded){
                return@Runnable
            }
            if (listview?.layoutManager is LinearLayoutManager) {
                val manager = listview?.layoutManager as? LinearLayoutManager
                // The offset puts the row's top at list height minus row height, so its bottom
                // meets the list's bottom; e.g. list 1000 px, row 200 px gives offset 800.
                val itemHeight = listview!!.height - clickViewHeight
                manager?.scrollToPositionWithOffset(position, itemHeight)
            }
        }, SCROLL_TIME_OFFSET)
    }

    /**
     * Call this before the keyboard opens; if the row is not on screen its height is taken as 0,
     * and the offset becomes the whole list height.
     */
    protected fun clickReply(pos: Int) {
        clickPosition = pos
        hasClick = true
        val clickView = (listview?.layoutManager as? LinearLayoutManager)?.findViewByPosition(clickPosition)
        clickViewHeight = clickView?.height ?: 0
    }

    /**
     * Disposes only subscribers that are set and still active.
     */
    override fun onDestroy() {
        if (dispose != null && !dispose!!.isDisposed) {
            dispose!!.dispose()
        }
        if (deleteDisposable != null && !deleteDisposable!!.isDisposed) {
            deleteDisposable!!.dispose()
        }
        super.onDestroy()
    }

    companion object {
        const val CLEAR_TIPS_TIME_OFFSET = 2000L
        /**
         * Delay in milliseconds before the reply scroll runs.
         */
        const val SCROLL_TIME_OFFSET: Long = 200
    }
}
