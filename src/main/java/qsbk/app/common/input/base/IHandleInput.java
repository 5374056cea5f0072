/*
 * Declares the calls a screen uses to drive its comment input: listening for open and close,
 * opening and closing it, hearing the keyboard height, and closing it on touches above.
 */
package qsbk.app.common.input.base;

import android.view.View;

import qsbk.app.common.input.IInputState;
import qsbk.app.common.widget.SizeNotifierRelativeLayout;

/** The comment input as a screen drives it. */
public interface IHandleInput {
    void setInputStateListener(IInputState stateListener);

    void resetInputStatus();

    void showInput();

    void setOutSizeNotifierRelativeLayoutDelegate(SizeNotifierRelativeLayout.SizeNotifierRelativeLayoutDelegate delegate);

    void bindViewAbove(View viewAbove, View view);
}
