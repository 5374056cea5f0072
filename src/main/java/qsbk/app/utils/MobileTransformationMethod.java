package qsbk.app.utils;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows a text with the mobile phone numbers in it masked: the middle four digits of an 11-digit
 * number become "****".
 */
public class MobileTransformationMethod implements TransformationMethod {

    private static final Pattern MOBILE = Pattern.compile("(?<!\\d)(1\\d{2})\\d{4}(\\d{4})(?!\\d)");

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (source == null) {
            return null;
        }
        Matcher matcher = MOBILE.matcher(source);
        return matcher.find() ? matcher.replaceAll("$1****$2") : source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
    }
}
