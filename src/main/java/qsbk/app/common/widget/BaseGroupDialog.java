package qsbk.app.common.widget;

import android.app.Dialog;
import android.content.Context;

import qsbk.app.R;

/** The app's plain dialog: no title, in the app's dialog style. */
public class BaseGroupDialog extends Dialog {

    public BaseGroupDialog(Context context) {
        super(context, R.style.BaseGroupDialog);
    }
}
