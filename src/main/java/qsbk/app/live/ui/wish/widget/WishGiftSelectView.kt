/*
 * Shows a row of preset gift amounts plus a custom numeric field, and a confirm button that is
 * clickable only for amounts 1..1000. addAmount rebuilds the row; each preset TextView and the
 * EditText carry a "gift_amount_select" tag, so clicks on them route through onClick to
 * changeSelectGiftAmount. That method marks the touched child selected, clears the others and
 * re-checks the confirm button. Selection lives only in the children's isSelected flags: getAmount
 * reads the text of the selected child, and a confirm click passes it to the listener.
 */
package qsbk.app.live.ui.wish.widget

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import qsbk.app.core.ext.dp
import qsbk.app.core.ext.simpleShape
import qsbk.app.core.ext.textCursor
import qsbk.app.core.ext.toColorInt
import qsbk.app.core.ext.toLong
import qsbk.app.core.utils.SimpleTextWatcher
import qsbk.app.core.widget.viewhelper.ViewHelper
import qsbk.app.live.R

class WishGiftSelectView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var mOnWishGiftAmountSelectListener: OnWishGiftAmountSelectListener? = null
    /**
     * Lazy, so the first lookup happens in init after the layout is inflated into this view.
     */
    private val vh by lazy { ViewHelper.of(this) }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_wish_select_gift_amount_layout, this, true)

        vh.setOnClickListener(R.id.btn_wish_gift_select_confirm, this)
    }

    /**
     * One flag drives both the pink or translucent background and clickability; while not
     * clickable, the confirm button sends no clicks.
     */
    fun updateConfirmBg(isClickable: Boolean) {
        vh.setBackground(R.id.btn_wish_gift_select_confirm,
                if (isClickable) simpleShape("#FF258F".toColorInt(), 4f.dp)
                else simpleShape(R.color.transparent_50_percent_white.toColorInt(), 4f.dp))

        vh.getView<TextView>(R.id.btn_wish_gift_select_confirm).isClickable = isClickable
    }

    /**
     * Clears the container first so repeated calls rebuild the row. Each preset is followed by a
     * 1dp divider and the EditText goes last; e.g. amounts [1, 10, 66] give 7 children. With the
     * default selectedAmount of 0, no preset matches unless the list contains 0.
     */
    fun addAmount(selectedAmount: Long = 0L, amounts: List<Long>): WishGiftSelectView {
        val giftAmountContainer = vh.getView<LinearLayout>(R.id.ll_wish_gift_select_container)
        giftAmountContainer.removeAllViews()

        //是否选中特定值
        var isSelected = false
        amounts.forEachIndexed { index, amount ->
            val amountTv = TextView(context).apply {
                text = amount.toString()
                textSize = 14f
                gravity = Gravity.CENTER
                // The shared prefix is what onClick checks; the index part is not read anywhere.
                tag = "gift_amount_select_$index"
                setTextColor(R.color.transparent_50_percent_white.toColorInt())

                if (selectedAmount == amount) {
                    this.isSelected = true
                    // If selectedAmount appears twice in the list, both items get marked selected,
                    // and getAmount later reads the last one.
                    isSelected = true
                    // The first item gets its own corner-radius array; later items get square
                    // corners.
                    background = if (index == 0)
                        simpleShape("#FF258F".toColorInt(), floatArrayOf(4f, 4f, 0f, 0f, 0f, 0f, 4f, 4f))
                    else
                        simpleShape("#FF258F".toColorInt(), 0f.dp)

                    setTextColor(R.color.white.toColorInt())
                }

                setOnClickListener(this@WishGiftSelectView)
            }

            giftAmountContainer.addView(amountTv, LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ).apply { weight = 1f })

            //添加分割线
            val lineView = View(context).apply {
                setBackgroundColor(R.color.transparent_10_percent_white.toColorInt())
            }

            giftAmountContainer.addView(lineView, LinearLayout.LayoutParams(
                    1.dp,
                    ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                topMargin = 11.dp
                bottomMargin = 11.dp
            })
        }

        //自定义
        val giftAmountEt = EditText(context).apply {
            textSize = 14f
            gravity = Gravity.CENTER
            tag = "gift_amount_select_et"
            inputType = InputType.TYPE_CLASS_NUMBER
            setHintTextColor(R.color.transparent_50_percent_white.toColorInt())
            setTextColor(R.color.white.toColorInt())
            setHint(R.string.wish_add_gift_amount_other)
            textCursor(R.drawable.shape_text_cursor_white)

            //点击选中此项
            setOnTouchListener { v, _ ->
                changeSelectGiftAmount(v)
                false
            }
        }

        val editLp = LinearLayout.LayoutParams(
                88.dp,
                ViewGroup.LayoutParams.MATCH_PARENT
        ).apply { gravity = Gravity.CENTER_VERTICAL }

        // The custom field starts selected and highlighted only when no preset matched
        // selectedAmount.
        giftAmountEt.background = if (isSelected) {
            giftAmountEt.isSelected = false
            null
        } else {
            giftAmountEt.isSelected = true
            simpleShape("#FF258F".toColorInt(), 4f.dp)
        }

        giftAmountEt.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                val amount = s?.toString()?.toLong() ?: 0L
                // Inclusive range 1..1000, the same as in changeSelectGiftAmount; e.g. 1000
                // enables confirm and 1001 disables it.
                val isClickable = amount > 0 && amount <= 1000

                updateConfirmBg(isClickable)
            }
        })

        giftAmountContainer.addView(giftAmountEt, editLp)

        return this
    }

    private fun changeSelectGiftAmount(v: View?) {
        val giftAmountContainer = vh.getView<LinearLayout>(R.id.ll_wish_gift_select_container)
        val childCount = giftAmountContainer.childCount

        // Dividers are plain Views and are skipped; the EditText is a TextView subclass, so it
        // takes part in selection.
        for (index in 0 until childCount) {
            val child = giftAmountContainer.getChildAt(index)
            if (child !is TextView)
                continue

            if (child == v) {
                child.isSelected = true
                child.setTextColor(R.color.white.toColorInt())

                // The selected EditText gets a transparent shape, so its selection shows only
                // through the white text color.
                child.background = if (v is EditText)
                    simpleShape(R.color.transparent.toColorInt(), floatArrayOf(0f, 0f, 4f, 4f, 4f, 4f, 0f, 0f))
                else if (index == 0)
                    simpleShape("#FF258F".toColorInt(), floatArrayOf(4f, 4f, 0f, 0f, 0f, 0f, 4f, 4f))
                else
                    simpleShape("#FF258F".toColorInt(), 0f.dp)

            } else {
                child.isSelected = false
                child.setTextColor(R.color.transparent_50_percent_white.toColorInt())
                child.background = null
            }
        }

        val amount = getAmount()
        // Re-checks the confirm button from the new selection, so picking a preset outside 1..1000
        // disables it.
        updateConfirmBg(amount in 1..1000)
    }

    private fun getAmount(): Long {
        val giftAmountContainer = vh.getView<LinearLayout>(R.id.ll_wish_gift_select_container)
        val childCount = giftAmountContainer.childCount

        // An empty row yields 0, which keeps the confirm button disabled.
        if (childCount <= 0) return 0L

        var selectAmount = 0L
        for (index in 0 until childCount) {
            val child = giftAmountContainer.getChildAt(index)
            if (child !is TextView)
                continue

            if (child.isSelected) {
                // Reads the visible text, not the hint, so an empty custom field yields empty
                // text. If several children are selected, the last one wins.
                selectAmount = child.text.toString().toLong()
            }
        }

        return selectAmount
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_wish_gift_select_confirm) {
            // The amount is not range-checked here; this relies on the button being non-clickable
            // outside 1..1000.
            mOnWishGiftAmountSelectListener?.onGiftAmountConfirmSelected(getAmount())
        } else {
            // Matches both the preset TextViews and the EditText by tag prefix; untagged dividers
            // and other views are ignored.
            if (v?.tag is String && (v.tag as String).contains("gift_amount_select")) {
                changeSelectGiftAmount(v)
            }
        }
    }

    fun setOnWishGiftAmountSelectListener(listener: OnWishGiftAmountSelectListener?) {
        this.mOnWishGiftAmountSelectListener = listener
    }

    interface OnWishGiftAmountSelectListener {

        fun onGiftAmountConfirmSelected(amount: Long)
    }
}
