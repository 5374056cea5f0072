/*
 * A vertical LinearLayout that inflates live_button_view into itself and keeps its icon, title,
 * description and point views. The setters fill those views. change() sets the selected state,
 * which the inflated drawables can react to. pointChange() shows or hides the point.
 */
package qsbk.app.live.byteDance.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import qsbk.app.live.R;

/**
 * A beauty panel entry: icon, title and description; selected when chosen, with a point when
 * its value is set.
 */
public class ButtonView extends LinearLayout {
    private ImageView mIcon;
    private TextView mTitle;
    private TextView mDesc;
    private View mPoint;

    public ButtonView(Context context) {
        this(context, null);
    }

    public ButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // inflate with this as the root attaches the layout's views to this view, so the
        // findViewById calls below search them.
        inflate(context, R.layout.live_button_view, this);
        mIcon = findViewById(R.id.iv_icon);
        mTitle = findViewById(R.id.tv_title);
        mDesc = findViewById(R.id.tv_desc);
        mPoint = findViewById(R.id.v_point);
    }

    public void setIcon(int icon) {
        mIcon.setImageResource(icon);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setDesc(String desc) {
        mDesc.setText(desc);
    }

    public void change(boolean selected) {
        // setSelected passes the selected state down to the children, so their state-list
        // drawables can change with it.
        setSelected(selected);
    }

    public void pointChange(boolean show) {
        // INVISIBLE instead of GONE keeps the point's space, so the title and description do not
        // shift when it toggles.
        mPoint.setVisibility(show ? VISIBLE : INVISIBLE);
    }
}
