package qsbk.app.core.utils.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Builds styled text: spans pushed apply to what is appended until they are popped.
 */
public class Truss {
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private final Deque<Span> mStack = new ArrayDeque<>();

    private static final class Span {
        final int start;
        final Object span;

        Span(int start, Object span) {
            this.start = start;
            this.span = span;
        }
    }

    public Truss append(String text) {
        mBuilder.append(text);
        return this;
    }

    public Truss pushSpan(Object span) {
        mStack.push(new Span(mBuilder.length(), span));
        return this;
    }

    public Truss popSpan() {
        Span span = mStack.pop();
        mBuilder.setSpan(span.span, span.start, mBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return this;
    }

    /** The text, with the spans still pushed closed at its end. */
    public CharSequence build() {
        while (!mStack.isEmpty()) {
            popSpan();
        }
        return mBuilder;
    }
}
