package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh:SmartRefreshLayout), which no
 * registry serves: the footer shown while more is loading, a progress image and a line of text.
 */
public class ClassicsFooter extends LinearLayout {
    private final ImageView mProgressView;
    private final TextView mTitleView;

    public ClassicsFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        mProgressView = new ImageView(context);
        mTitleView = new TextView(context);
        addView(mProgressView);
        addView(mTitleView);
    }

    public void setProgressDrawable(Drawable drawable) {
        mProgressView.setImageDrawable(drawable);
    }

    public void setPrimaryColor(int color) {
        setBackgroundColor(color);
    }

    public void setAccentColor(int color) {
        mTitleView.setTextColor(color);
    }

    /** Shows the loading (or the end of the list) while the layout loads more. */
    public void onLoading(boolean noMoreData) {
        mTitleView.setText(noMoreData ? "没有更多了" : "正在加载...");
        mProgressView.setVisibility(noMoreData ? GONE : VISIBLE);
        Drawable drawable = mProgressView.getDrawable();
        if (drawable instanceof Animatable) {
            if (noMoreData) {
                ((Animatable) drawable).stop();
            } else {
                ((Animatable) drawable).start();
            }
        }
    }
}
