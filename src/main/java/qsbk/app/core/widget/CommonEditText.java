/*
 * An AppCompatEditText with only the two plain constructors, so it can be inflated from layout XML
 * or made in code.
 */
package qsbk.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text field.
 */
public class CommonEditText extends AppCompatEditText {

    public CommonEditText(Context context) {
        super(context);
    }

    public CommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
