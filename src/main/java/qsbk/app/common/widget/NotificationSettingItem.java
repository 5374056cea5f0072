/*
 * A row built in code from a title and a check box: android:text from the XML gives the title, a
 * tap anywhere on the row turns the box, and only these taps reach the listener. setChecked sets
 * the box without a listener call, so code can set the saved state without it being taken for a
 * user change.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.widget.CheckBox;

/**
 * A settings row with its title (android:text) and an on/off switch; a tap on the row turns it,
 * and the listener hears each change the user makes.
 */
public class NotificationSettingItem extends LinearLayout {
    private final CheckBox mSwitch;
    private OnCheckedChange mListener;

    public interface OnCheckedChange {
        void onCheckedChanged(NotificationSettingItem v, boolean checked);
    }

    public NotificationSettingItem(Context context) {
        this(context, null);
    }

    public NotificationSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        // Reads only the android:text attribute; the title is empty when the XML gives no text.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title.setText(a.getText(0));
        // The TypedArray must be recycled once its value has been read.
        a.recycle();
        title.setTextColor(0xFF333333);
        // Zero width with weight 1 lets the title take all the room the switch leaves, which
        // pushes the switch to the right edge.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mSwitch = new CheckBox(context);
        // The box itself takes no taps, so each tap goes to the row's click listener below, and
        // the box can't change without the listener hearing it.
        mSwitch.setClickable(false);
        addView(mSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new state is set before the listener is called, so isChecked() already gives
                // it during the call.
                setChecked(!isChecked());
                if (mListener != null) {
                    mListener.onCheckedChanged(NotificationSettingItem.this, isChecked());
                }
            }
        });
    }

    public void setChecked(boolean checked) {
        mSwitch.setChecked(checked);
    }

    public boolean isChecked() {
        return mSwitch.isChecked();
    }

    public void setOnCheckedChangeListener(OnCheckedChange listener) {
        mListener = listener;
    }
}
