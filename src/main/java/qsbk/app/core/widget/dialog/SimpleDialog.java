package qsbk.app.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import qsbk.app.core.R;

/**
 * A plain dialog: a title, a message, and a positive and a negative action. Each setter returns
 * the dialog so the calls can be chained; a part left unset is not shown.
 */
public class SimpleDialog extends Dialog {

    private TextView mTitleView;
    private TextView mMessageView;
    private TextView mPositiveView;
    private TextView mNegativeView;

    public SimpleDialog(Context context, int style) {
        super(context, style);
        setContentView(R.layout.core_simple_dialog);
        mTitleView = findViewById(R.id.dialog_title);
        mMessageView = findViewById(R.id.dialog_message);
        mPositiveView = findViewById(R.id.dialog_positive);
        mNegativeView = findViewById(R.id.dialog_negative);
        show(mTitleView, null);
        show(mMessageView, null);
        show(mPositiveView, null);
        show(mNegativeView, null);
        mPositiveView.setOnClickListener(v -> dismiss());
        mNegativeView.setOnClickListener(v -> dismiss());
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public SimpleDialog title(CharSequence title) {
        show(mTitleView, title);
        return this;
    }

    public SimpleDialog message(CharSequence message) {
        show(mMessageView, message);
        return this;
    }

    public SimpleDialog positiveAction(CharSequence action) {
        show(mPositiveView, action);
        return this;
    }

    public SimpleDialog negativeAction(CharSequence action) {
        show(mNegativeView, action);
        return this;
    }

    public SimpleDialog positiveActionClickListener(View.OnClickListener listener) {
        mPositiveView.setOnClickListener(listener);
        return this;
    }

    public SimpleDialog negativeActionClickListener(View.OnClickListener listener) {
        mNegativeView.setOnClickListener(listener);
        return this;
    }

    public SimpleDialog setMessage(CharSequence message) {
        return message(message);
    }

    public SimpleDialog setNegativeText(CharSequence text) {
        return negativeAction(text);
    }

    /** What the positive action does; null makes it just close the dialog. */
    public SimpleDialog setPositiveListener(View.OnClickListener listener) {
        return positiveActionClickListener(listener != null ? listener : v -> dismiss());
    }

    /** The dialog's content view. */
    public View getContent() {
        return findViewById(android.R.id.content);
    }

    public TextView getMessageView() {
        return mMessageView;
    }

    public SimpleDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    /**
     * What a DialogFragment shows: the texts of a SimpleDialog and what its actions do. Override
     * the callbacks to act; by default an action closes the dialog.
     */
    public static class Builder {

        protected final int mStyleId;
        protected CharSequence mTitle;
        protected CharSequence mMessage;
        protected CharSequence mPositive;
        protected CharSequence mNegative;

        public Builder(int styleId) {
            mStyleId = styleId;
        }

        public Builder(Context context) {
            this(context, R.style.SimpleDialog);
        }

        /** For a dialog built straight with build(Context), without a DialogFragment. */
        public Builder(Context context, int styleId) {
            this(styleId);
        }

        protected boolean mCancelable = true;

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        public Builder title(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder message(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder positiveAction(CharSequence action) {
            mPositive = action;
            return this;
        }

        public Builder negativeAction(CharSequence action) {
            mNegative = action;
            return this;
        }

        public void onPositiveActionClicked(DialogFragment fragment) {
            fragment.dismissAllowingStateLoss();
        }

        public void onNegativeActionClicked(DialogFragment fragment) {
            fragment.dismissAllowingStateLoss();
        }

        public void onShow(DialogInterface dialog) {
        }

        public void onDismiss(DialogInterface dialog) {
        }

        /** The dialog on its own: its actions close it unless listeners are set on it. */
        public SimpleDialog build(Context context) {
            SimpleDialog dialog = new SimpleDialog(context, mStyleId)
                    .title(mTitle)
                    .message(mMessage)
                    .positiveAction(mPositive)
                    .negativeAction(mNegative);
            dialog.setCancelable(mCancelable);
            return dialog;
        }

        /** The dialog for fragment, its actions wired to the callbacks above. */
        public Dialog build(Context context, DialogFragment fragment) {
            SimpleDialog dialog = new SimpleDialog(context, mStyleId)
                    .title(mTitle)
                    .message(mMessage)
                    .positiveAction(mPositive)
                    .negativeAction(mNegative)
                    .positiveActionClickListener(v -> onPositiveActionClicked(fragment))
                    .negativeActionClickListener(v -> onNegativeActionClicked(fragment));
            dialog.setOnShowListener(this::onShow);
            dialog.setCancelable(mCancelable);
            fragment.setCancelable(mCancelable);
            return dialog;
        }
    }
}
