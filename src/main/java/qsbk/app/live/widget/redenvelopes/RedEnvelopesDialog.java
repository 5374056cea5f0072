/*
 * A centred dialog for one red-envelope message: the sender's avatar, name and line, a text field,
 * and rob and close buttons. initView wires everything from the message given at construction;
 * initData does nothing. The listener is optional, and without it the avatar and rob taps do
 * nothing. Rob hands the trimmed field text and the envelope id to onSend, and the dialog
 * dismisses only on true, so a refused rob leaves the field open for another try.
 */
package qsbk.app.live.widget.redenvelopes;

import android.content.Context;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import qsbk.app.core.model.User;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveRedEnvelopes;
import qsbk.app.live.model.LiveRedEnvelopesMessage;

/**
 * A red envelope in the room: who sent it and its line; typing the password (the sender's line)
 * and tapping rob hands both to the listener, which sends the rob.
 */
public class RedEnvelopesDialog extends BaseDialog {

    public interface OnSendListener {
        /**
         * Returns true when the rob was sent, which closes the dialog.
         */
        boolean onSend(String wish, long redEnvelopesId);

        void onAvartarClick(User user);
    }

    private final LiveRedEnvelopesMessage mMessage;
    private OnSendListener mOnSendListener;

    public RedEnvelopesDialog(Context context, LiveRedEnvelopesMessage message) {
        super(context);
        mMessage = message;
    }

    public void setOnSendListener(OnSendListener listener) {
        mOnSendListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_red_envelopes_dialog;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initView() {
        SimpleDraweeView avatar = findViewById(R.id.iv_avatar);
        avatar.setImageURI(mMessage.getUserAvatar());
        // The listener is read at click time, so one set after the dialog opens still gets the
        // click.
        avatar.setOnClickListener(v -> {
            if (mOnSendListener != null) {
                mOnSendListener.onAvartarClick(mMessage.getConvertedUser());
            }
        });
        ((TextView) findViewById(R.id.tv_name)).setText(mMessage.getUserName());
        ((TextView) findViewById(R.id.tv_title)).setText(mMessage.getContent());
        findViewById(R.id.btn_rob).setOnClickListener(v -> {
            LiveRedEnvelopes redEnvelopes = mMessage.getRedEnvelopes();
            // A message without an envelope has nothing to rob, so the tap is ignored.
            if (mOnSendListener == null || redEnvelopes == null) {
                return;
            }
            // Spaces around the typed text are trimmed; an empty field still goes to onSend.
            String wish = ((EditText) findViewById(R.id.et_wish)).getText().toString().trim();
            if (mOnSendListener.onSend(wish, redEnvelopes.id)) {
                dismiss();
            }
        });
        // Close dismisses without telling the listener.
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void initData() {
    }
}
