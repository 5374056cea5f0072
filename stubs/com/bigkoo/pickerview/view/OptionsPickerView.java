// Stand-in for Android-PickerView (com.bigkoo.pickerview, com.contrarywind.view), which no
// registry serves: shows the options in a list dialog; picking one tells the listener its
// index.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder mBuilder;
    private List<T> mOptions = new ArrayList<>();

    public OptionsPickerView(OptionsPickerBuilder builder) {
        mBuilder = builder;
    }

    public void setPicker(List<T> options) {
        mOptions = options != null ? options : new ArrayList<>();
    }

    private AlertDialog mDialog;

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void dismissImmediately() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public void show() {
        CharSequence[] items = new CharSequence[mOptions.size()];
        for (int i = 0; i < items.length; i++) {
            String label = mBuilder.label != null ? mBuilder.label : "";
            items[i] = mOptions.get(i) + label;
        }
        // A tap on a row at once reports its index as options1, with 0, 0 and a null view; the
        // library's wheels report on its submit button.
        mDialog = new AlertDialog.Builder(mBuilder.context)
                .setTitle(mBuilder.title)
                .setItems(items, (dialog, which) -> mBuilder.listener.onOptionsSelect(which, 0, 0, null))
                .setNegativeButton(mBuilder.cancelText, null)
                .setCancelable(mBuilder.outSideCancelable)
                .show();
    }
}
