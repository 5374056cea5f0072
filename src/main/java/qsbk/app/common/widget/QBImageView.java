/*
 * A SimpleDraweeView that adds no behaviour; its four constructors pass their arguments through,
 * so it is made from code, from XML, or with a ready hierarchy.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

/** The app's image view, loading through Fresco. */
public class QBImageView extends SimpleDraweeView {

    /**
     * Uses a hierarchy built in code instead of one built from XML attributes.
     */
    public QBImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public QBImageView(Context context) {
        super(context);
    }

    public QBImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QBImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
