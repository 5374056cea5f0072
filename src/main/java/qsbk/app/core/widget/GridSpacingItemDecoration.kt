/*
 * Sets per-item offsets so a RecyclerView grid gets even gaps. Positions are counted after the
 * first headerNum adapter items, and those header items get zero offsets. The column is the
 * position modulo spanCount, mirrored when the default locale is right-to-left. Left and right
 * offsets are split so that every column ends up the same width.
 */
package qsbk.app.core.widget

import android.graphics.Rect
import android.view.View
import androidx.core.text.TextUtilsCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

/**
 * This item decoration implementation supports full spacing (edge margins), and RTL.
 */
class GridSpacingItemDecoration(
        private val spanCount: Int,
        private val columnSpacing: Int,
        private val rowSpacing: Int,
        private val includeEdge: Boolean,
        private val includeTopEdge: Boolean,
        private val headerNum: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Uses the top edge, and the same spacing for rows and columns.
     */
    constructor(spanCount: Int, spacing: Int, includeEdge: Boolean, headerNum: Int)
            : this(spanCount, spacing, includeEdge, true, headerNum)

    constructor(spanCount: Int, spacing: Int, includeEdge: Boolean, includeTopEdge: Boolean, headerNum: Int)
            : this(spanCount, spacing, spacing, includeEdge, includeTopEdge, headerNum)

    /**
     * Read once at construction from the default locale, not from the RecyclerView's own layout
     * direction. It is a var, so callers can override it.
     */
    var isRtl = TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view) - headerNum // item position

        if (position >= 0) {
            var column = position % spanCount // item column
            if (isRtl) {
                column = spanCount - 1 - column
            }
            // With edges, spanCount 3 and spacing 30 give left/right of 30/10, 20/20 and 10/30 for
            // columns 0, 1 and 2. Each inner gap is 10+20=30, and so are the outer edges.
            if (includeEdge) {
                // spacing - column * ((1f / spanCount) * spacing)
                outRect.left = columnSpacing - column * columnSpacing / spanCount

                // (column + 1) * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * columnSpacing / spanCount

                // Only the first row gets a top offset, and only when includeTopEdge is set; every
                // row gets a bottom offset.
                if (position < spanCount && includeTopEdge) {
                    outRect.top = rowSpacing
                }
                outRect.bottom = rowSpacing // item bottom
            } else {
                // Without edges, spanCount 3 and spacing 30 give 0/20, 10/10 and 20/0. The outer
                // edges are 0 and each inner gap is 20+10=30.
                outRect.left = columnSpacing * column / spanCount
                outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount
                // Rows after the first get a top offset, which puts rowSpacing only between rows.
                if (position >= spanCount) {
                    outRect.top = rowSpacing
                }
            }
        } else {
            outRect.left = 0
            outRect.right = 0
            outRect.top = 0
            outRect.bottom = 0
        }
    }
}
