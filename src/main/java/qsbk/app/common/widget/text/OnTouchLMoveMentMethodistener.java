package qsbk.app.common.widget.text;

import android.text.Spannable;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Hands a text view's touches to a movement method over the given text, so that its clickable
 * spans answer taps while the view itself keeps its own clicks.
 */
public class OnTouchLMoveMentMethodistener implements View.OnTouchListener {
    private final Spannable mText;
    private final MovementMethod mMethod;

    public OnTouchLMoveMentMethodistener(Spannable text, MovementMethod method) {
        mText = text;
        mMethod = method;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return v instanceof TextView && mMethod.onTouchEvent((TextView) v, mText, event);
    }
}
