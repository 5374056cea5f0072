/*
 * Binds mine-entry wrappers into tab cells for a multitype list. The holder overload sets a
 * one-based zone title and then defers to the view overload. That overload picks a selected or
 * default background, either a bundled image or configured pictures with bundled fallbacks. It may
 * rebuild the progress drawable from configured colours, and it ends by passing progress to the
 * view.
 */
package qsbk.app.live.widget.game.mining

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.view.Gravity
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ViewDelegate

import qsbk.app.core.ext.dp
import qsbk.app.core.ext.load
import qsbk.app.core.ext.toColorInt
import qsbk.app.core.utils.WindowUtils
import qsbk.app.live.R

open class MiningGameTabItemViewDelegate : ViewDelegate<MineInfoWrapper, MiningGameTabItemView>() {
    override fun onBindView(
        holder: Holder<MiningGameTabItemView>,
        view: MiningGameTabItemView,
        item: MineInfoWrapper
    ) {
        super.onBindView(holder, view, item)
        // The title is one-based, so adapter position 0 shows "1区".
        view.titleView?.text = "${holder.adapterPosition + 1}区"
    }

    override fun onBindView(view: MiningGameTabItemView, item: MineInfoWrapper) {
        val uiConfig = item.uiConfig
        // A missing or invalid config falls back to the bundled images and leaves the progress
        // drawable as it is.
        if (uiConfig == null || uiConfig.isValid().not()) {
            if (item.isSelect) {
                view.bgView?.setActualImageResource(R.drawable.ic_mining_tab_select)
            } else {
                view.bgView?.setActualImageResource(R.drawable.ic_mining_tab_default)
            }
        } else {
            if (item.isSelect) {
                view.bgView.load(
                    uiConfig.zone_button_selected_bg_pic,
                    R.drawable.ic_mining_tab_select
                )
            } else {
                view.bgView.load(uiConfig.zone_button_bg_pic, R.drawable.ic_mining_tab_default)
            }
            val progressColor = uiConfig.progressColor()
            // The drawable is rebuilt only when the colour differs from the one cached on the
            // view, so a recycled cell bound again with the same colour keeps its drawable.
            if (progressColor != null && view.mProgressColor != progressColor) {
                view.mProgressColor = progressColor
                val bgColor = uiConfig.zone_process_bg_color?.toColorInt()
                if (bgColor != null) {
                    view.progressView?.progressDrawable =
                        createProgressDrawable(
                            view,
                            progressColor,
                            bgColor
                        )
                }
            }
        }
        view.bind(item.target)
    }

    override fun onCreateView(context: Context): MiningGameTabItemView {
        val view = MiningGameTabItemView(context)
        // Five tabs share the screen width minus a 66/390 margin
        val width = (WindowUtils.getScreenWidth() - WindowUtils.getScreenWidth() * 66f / 390) / 5
        // For a 390-pixel-wide screen, (390 − 66) / 5 = 64.8, which truncates to 64; the height
        // fills the parent.
        view.layoutParams = RecyclerView.LayoutParams(width.toInt(), ViewGroup.LayoutParams.MATCH_PARENT)
        return view
    }

    private fun createProgressDrawable(
        view: MiningGameTabItemView,
        color: Int,
        bg: Int = Color.parseColor("#411B0D")
    ): Drawable {
        // Layer 0 is the rounded track, a two-stop gradient in the single background colour.
        val drawable1 = GradientDrawable().apply {
            cornerRadius = view.resources.getDimensionPixelSize(R.dimen.qb_px_3).toFloat()
            setColors(intArrayOf(bg, bg))
        }
        // An empty middle layer, which puts the fill at index 2 for the inset below.
        val drawable2 = ColorDrawable()
        val drawable3 = GradientDrawable().apply {
            cornerRadius = 2.dp.toFloat()
            setSize(-1, 2.dp)
            setColor(color)
        }
        // The fill is clipped from the left by its level: a width scale of 1 makes its width
        // follow the level fully, and a negative height scale leaves the height unscaled.
        val drawable4 = ScaleDrawable(drawable3, Gravity.LEFT,1f,-1f)
        return LayerDrawable(arrayOf(drawable1,drawable2,drawable4)).apply {
            // Insets the fill by 1.5 dp on every side, so a rim of the track colour shows around
            // it.
            setLayerInset(2,1.5f.dp.toInt(),1.5f.dp.toInt(),1.5f.dp.toInt(),1.5f.dp.toInt())
        }
    }
}
