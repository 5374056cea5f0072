/*
 * Every setText call goes through the override, which scans the text for bracketed codes, looks
 * each up in the QiushiEmotionHandler singleton, and lays an ImageSpan of the known ones over
 * their characters.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** A text view that shows the emotion codes of its text ("[微笑]") as their pictures. */
public class QiushiEmotionTextView extends AppCompatTextView {

    /**
     * A bracket pair around one to four non-bracket characters: "[微笑]" matches, "[]" and a
     * five-character code do not.
     */
    private static final Pattern EMOTION = Pattern.compile("\\[[^\\[\\]]{1,4}\\]");

    public QiushiEmotionTextView(Context context) {
        super(context);
    }

    public QiushiEmotionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QiushiEmotionTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Null or empty text is passed on untouched.
        if (text == null || text.length() == 0 || getContext() == null) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(text);
        Matcher m = EMOTION.matcher(text);
        // Pictures are squares as tall as the text size in pixels, e.g. 42 x 42 for 42 px text.
        int size = (int) getTextSize();
        while (m.find()) {
            // Codes the handler does not know stay as plain text.
            QiushiEmotionHandler.EmotionData data = QiushiEmotionHandler.getInstance().get(m.group());
            if (data == null) {
                continue;
            }
            Drawable d = ContextCompat.getDrawable(getContext(), data.getResId());
            if (d != null) {
                d.setBounds(0, 0, size, size);
                // The code's characters stay in the text; the span only draws the picture in their
                // place.
                sb.setSpan(new ImageSpan(d), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        super.setText(sb, type);
    }
}
