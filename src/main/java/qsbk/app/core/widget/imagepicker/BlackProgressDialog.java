/*
 * A dialog that shows only a spinner and that neither back press nor an outside tap can close.
 */
package qsbk.app.core.widget.imagepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/** A spinner on a dark, dimmed window that the user cannot dismiss. */
public class BlackProgressDialog extends Dialog {

    public BlackProgressDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            // The transparent window background leaves just the spinner visible, without the usual
            // dialog panel.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
