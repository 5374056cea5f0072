/*
 * Shows a confirm dialog with a message and up to two buttons, using the dialog_group_base layout
 * on top of BaseGroupDialog. Builder collects the message, button texts and listeners, and
 * create() hands them to the constructor; onCreate then binds them to the views. A null cancel
 * text hides the cancel button and its divider. Cancel calls its listener with BUTTON_NEGATIVE and
 * then cancels the dialog, while submit calls its listener with BUTTON_POSITIVE and then dismisses
 * it.
 */
package qsbk.app.common.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import qsbk.app.R;

public class GroupDialog extends BaseGroupDialog {

    private CharSequence message;
    private CharSequence submitText;
    private DialogInterface.OnClickListener submitListener;
    private CharSequence cancelText;
    private DialogInterface.OnClickListener cancelListener;

    public GroupDialog(Context context, CharSequence message, CharSequence submitText, DialogInterface.OnClickListener submitListener, CharSequence cancelText, DialogInterface.OnClickListener cancelListener) {
        super(context);
        this.message = message;
        this.cancelText = cancelText;
        this.submitText = submitText;
        this.cancelListener = cancelListener;
        this.submitListener = submitListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_group_base);
        TextView title = (TextView) findViewById(R.id.msg);
        // A null message leaves the layout's own text in place.
        if (message != null) {
            title.setText(message);
        }
        TextView cancel = (TextView) findViewById(R.id.cancel);
        View divider = findViewById(R.id.button_divider);
        // Without cancel text, both the cancel button and its divider are hidden, leaving the
        // submit button alone.
        if (cancelText != null) {
            cancel.setText(cancelText);
        } else {
            cancel.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is hidden. Dialog.cancel() also runs any
        // OnCancelListener before dismissing.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cancelListener != null) {
                    cancelListener.onClick(GroupDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                cancel();
            }
        });

        TextView submit = (TextView) findViewById(R.id.submit);
        // A null submit text keeps the layout's default label, and the submit button is always
        // shown.
        if (submitText != null) {
            submit.setText(submitText);
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss(), so it is called while the dialog is still
                // showing.
                if (submitListener != null) {
                    submitListener.onClick(GroupDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            }
        });
    }

    public static class Builder {
        private CharSequence message;
        private CharSequence submitText;
        private DialogInterface.OnClickListener submitListener;
        private CharSequence cancelText;
        private DialogInterface.OnClickListener cancelListener;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * Only the text is cleared and any cancel listener is kept. Calling setNegativeButton
         * afterwards shows the button again, so call order matters.
         */
        public Builder hideCancelButton() {
            cancelText = null;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            submitText = text;
            submitListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            cancelText = text;
            cancelListener = listener;
            return this;
        }


        public GroupDialog create() {
            return new GroupDialog(context, message, submitText, submitListener, cancelText, cancelListener);
        }

        /**
         * Builds and shows the dialog in one step, and returns it so the caller can dismiss it
         * later.
         */
        public GroupDialog show() {
            GroupDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }

}
