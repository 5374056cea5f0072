package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import qsbk.app.R;
import qsbk.app.utils.UIHelper;

/**
 * A row of the publish screen: an icon and a text at the left, an arrow or a switch at the right
 * (the layout item_container_view). Subclasses set the row up in {@link #initView()}.
 */
public abstract class BaseItemContainerView extends FrameLayout {

    public BaseItemContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_container_view, this, true);
        initView();
    }

    protected abstract void initView();

    /** The colour of the row's text in the current theme. */
    protected int getSelectColor() {
        return ContextCompat.getColor(getContext(), UIHelper.isNightTheme() ? R.color.primaryText_night : R.color.primaryText);
    }
}
