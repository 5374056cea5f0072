package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The body of a user's page: the header above the tabs and their pages. Its listener hears when
 * the header has scrolled under the action bar (scrollHeader) and when it shows again
 * (scrollHeaderChange); the action bar's height says where that is.
 */
public class UserHomeNavLayout extends LinearLayout {
    private OnScrollHeaderListener mListener;
    private int mActionBarHeight;
    private boolean mHeaderHidden;

    public interface OnScrollHeaderListener {
        void scrollHeader();

        void scrollHeaderChange();
    }

    public UserHomeNavLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public UserHomeNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnScrollHeaderListener(OnScrollHeaderListener listener) {
        mListener = listener;
    }

    public void setmActionBarHeight(int actionBarHeight) {
        mActionBarHeight = actionBarHeight;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getChildCount() == 0 || mListener == null) {
            return;
        }
        boolean hidden = t >= getChildAt(0).getHeight() - mActionBarHeight;
        if (hidden != mHeaderHidden) {
            mHeaderHidden = hidden;
            if (hidden) {
                mListener.scrollHeader();
            } else {
                mListener.scrollHeaderChange();
            }
        }
    }
}
