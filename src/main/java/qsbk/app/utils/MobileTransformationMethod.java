package qsbk.app.utils;

import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows text as it is, except mobile phone numbers (11 digits starting with 1): their middle four
 * digits show as '*', so a number posted in a comment is not shown in full.
 */
public class MobileTransformationMethod implements TransformationMethod {

    private static final Pattern MOBILE = Pattern.compile("(?<!\\d)1\\d{10}(?!\\d)");

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (source == null) {
            return null;
        }
        Matcher m = MOBILE.matcher(source);
        if (!m.find()) {
            return source;
        }
        // Replacing single characters keeps the spans (links, emoji) of the source.
        SpannableStringBuilder sb = new SpannableStringBuilder(source);
        do {
            for (int i = m.start() + 3; i < m.start() + 7; i++) {
                sb.replace(i, i + 1, "*");
            }
        } while (m.find());
        return sb;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
