/*
 * Gives each item of a RecyclerView the same inset on all four sides, in pixels as getItemOffsets
 * expects, so two neighbouring items end up twice the space apart.
 */
package qsbk.app.adapter.base;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** Leaves the same space around every item of a RecyclerView. */
public class QBSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public QBSpaceItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
