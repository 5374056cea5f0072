/*
 * Caps an input field at a fixed length, trimming inserted text and showing a toast when it would
 * overflow.
 */
package qsbk.app.core.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a text field to maxLength characters and says so (tipResId) when input is cut.
 */
public class TextLengthFilter implements InputFilter {
    private final int mMaxLength;
    private final int mTipResId;

    public TextLengthFilter(int maxLength, int tipResId) {
        mMaxLength = maxLength;
        mTipResId = tipResId;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Room left once the replaced span is removed: max 10, length 8, replacing 2 gives keep 4.
        // Returning null keeps the input as typed.
        int keep = mMaxLength - (dest.length() - (dend - dstart));
        if (keep >= end - start) {
            return null;
        }
        ToastUtil.Short(mTipResId);
        if (keep <= 0) {
            return "";
        }
        return source.subSequence(start, start + keep);
    }
}
