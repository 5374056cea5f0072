package qsbk.app.common.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A tappable span of text drawn without the link underline; its colour is left to other spans.
 */
public abstract class NoUnderlineClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
