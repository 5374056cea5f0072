/*
 * Maps a Relationship to a label and an operate type that the tap handler reads from
 * bindOperateType. showLoading and hideLoading swap the label for "..." and back, disabling the
 * button meanwhile.
 */
package qsbk.app.common.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import qsbk.app.model.common.Relationship;

/**
 * The follow button of a user page's action bar. bindOperateType says what a tap does: one of
 * UserHomeActivity's FUNCTION_TYPE_* values, or 10001 to send a message (friends).
 */
public class UserHomeActionbarOpButton extends AppCompatTextView {
    public static final int OPERATE_FAN = 0;
    public static final int OPERATE_FAN_CANCEL = 1;
    public static final int OPERATE_SEND_MESSAGE = 10001;

    /**
     * A public field that callers read after refreshRelationshipStatus to decide what a tap does.
     */
    public int bindOperateType = OPERATE_FAN;
    /**
     * Holds the label saved by showLoading; null when nothing is waiting to be restored.
     */
    private CharSequence mText;

    public UserHomeActionbarOpButton(Context context) {
        super(context);
    }

    public UserHomeActionbarOpButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshRelationshipStatus(Relationship relationship) {
        // Enabled is reset first because the blocked branch disables the button; otherwise a later
        // relationship change would leave it disabled.
        setEnabled(true);
        if (relationship == Relationship.FRIEND) {
            bindOperateType = OPERATE_SEND_MESSAGE;
            setText("发小纸条");
        } else if (relationship == Relationship.FOLLOW_REPLIED || relationship == Relationship.FOLLOW_UNREPLIED) {
            bindOperateType = OPERATE_FAN_CANCEL;
            setText("已关注");
        } else if (relationship == Relationship.BLACK) {
            // -1 matches none of the constants, so a blocked user has no operation.
            bindOperateType = -1;
            setText("已拉黑");
            setEnabled(false);
        } else {
            // Any other relationship, including null, falls back to follow.
            bindOperateType = OPERATE_FAN;
            setText("+ 关注");
        }
    }

    public void showLoading() {
        // Saves the current label so hideLoading can put it back.
        mText = getText();
        setEnabled(false);
        setText("...");
    }

    public void hideLoading() {
        setEnabled(true);
        // A null label means there was no showLoading since the last restore, so the text is left
        // alone. Clearing it keeps a later call from bringing back a stale label.
        if (mText != null) {
            setText(mText);
            mText = null;
        }
    }
}
