/*
 * Adds nothing to QBImageView; its three constructors pass their arguments through, and it lacks
 * the one taking a ready hierarchy.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The app's image view in themed screens. */
public class QBThemeImageView extends QBImageView {

    public QBThemeImageView(Context context) {
        super(context);
    }

    public QBThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QBThemeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
