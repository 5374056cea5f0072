/*
 * Text view that applies the typeface from FontUtils.getBebasNeueRegular; the two shorter
 * constructors chain into the three-argument one, so every construction path sets the font.
 */
package qsbk.app.core.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import qsbk.app.core.utils.FontUtils;

public class BebasNeueRegularTextView extends AppCompatTextView {
    public BebasNeueRegularTextView(Context context) {
        this(context, null);
    }

    public BebasNeueRegularTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BebasNeueRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(FontUtils.getBebasNeueRegular());
    }
}
