/*
 * Forwards each change of the switch's checked state to the OnSelectListener, except changes made
 * through init(). init() sets the state quietly by raising a flag around setChecked.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/** An on/off switch that tells its listener when the user flips it. */
public class ToggleContainerView extends SwitchCompat {

    public interface OnSelectListener {
        void onSelected(boolean isOn);
    }

    private OnSelectListener mListener;
    /**
     * True only while init() runs. setChecked calls the change listener synchronously, so the flag
     * is still set when the listener checks it.
     */
    private boolean mInitializing;

    public ToggleContainerView(Context context) {
        this(context, null);
    }

    public ToggleContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnCheckedChangeListener((button, isChecked) -> {
            if (!mInitializing && mListener != null) {
                mListener.onSelected(isChecked);
            }
        });
    }

    /** Sets the switch without telling the listener. */
    public void init(boolean isOn) {
        mInitializing = true;
        setChecked(isOn);
        mInitializing = false;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mListener = listener;
    }
}
