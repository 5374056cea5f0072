/*
 * A SimpleDraweeView with only the code and XML constructors, each passing its arguments through
 * unchanged; it adds no behaviour.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * The app's Fresco image view.
 */
public class QBDraweeView extends SimpleDraweeView {
    public QBDraweeView(Context context) {
        super(context);
    }

    public QBDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
