package qsbk.app.common.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/** A clickable span of text drawn without the underline. */
public abstract class NoUnderlineClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
