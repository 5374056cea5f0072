/*
 * Linear layout manager whose layout pass catches and prints any Throwable thrown by the parent's
 * layout, instead of letting it escape RecyclerView layout. The static factories default to
 * vertical orientation without reverse layout and forward to the three-argument constructor.
 */
package qsbk.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SafeLinearLayoutManager extends LinearLayoutManager {

    public static SafeLinearLayoutManager create(Context context) {
        return new SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false);
    }

    public static SafeLinearLayoutManager create(Context context, int orientation) {
        return new SafeLinearLayoutManager(context, orientation, false);
    }

    public static SafeLinearLayoutManager create(Context context, int orientation, boolean reverseLayout) {
        return new SafeLinearLayoutManager(context, orientation, reverseLayout);
    }

    public SafeLinearLayoutManager(Context context) {
        super(context);
    }

    public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Attribute-based constructor, matching the signature RecyclerView uses when it builds a
     * layout manager from XML.
     */
    public SafeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // swallow layout errors such as "Inconsistency detected. Invalid view holder adapter position"
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
