/*
 * Shows a dialog asking the user to accept a publishing license agreement, sized to a fraction of
 * the screen width, with cancel and OK buttons plus a tappable agreement link inside the
 * description text. Callers attach up to three DialogOnClickListener callbacks through the chained
 * setters; every click hands the dialog to its callback, and a false return dismisses it. bindView
 * writes into tvDesc2, so it relies on initViews having looked that view up first.
 */
package qsbk.app.qarticle.publish;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.R;
import qsbk.app.common.widget.fragdialog.BaseDialogFragment;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.utils.CompatUtil;

public final class QiushiPublishLicenseDialog extends BaseDialogFragment implements View.OnClickListener {

    private DialogOnClickListener mNegativeClickListener, mPositiveClickListener, mLicenseClickListener;

    private TextView tvDesc2;

    public static QiushiPublishLicenseDialog newInstance() {
        Bundle bundle = new Bundle();
        QiushiPublishLicenseDialog fragment = new QiushiPublishLicenseDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getWidth() {
        // The int cast truncates, so a 1080-pixel-wide screen gives 820.8 and then a width of 820.
        return (int) (WindowUtils.getScreenWidth() * 0.76f);
    }

    @Override
    protected int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_publish_license_aggrement;
    }

    @Override
    protected void initViews(View contentView) {
        contentView.findViewById(R.id.tv_publish_license_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_publish_license_ok).setOnClickListener(this);
        tvDesc2 = contentView.findViewById(R.id.tv_publish_license_desc2);
    }

    @Override
    protected void bindView(View view) {
        // The prefix is ten UTF-16 chars (nine characters and a space), so the span range 10 to 18
        // below covers exactly the eight-character bracketed title; editing either string means
        // recomputing those offsets.
        SpannableStringBuilder ssb = new SpannableStringBuilder("我已阅读并充分了解 ")
                .append("《用户授权协议》");
        // 我已阅读并充分了解 《用户授权协议》
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(CompatUtil.getColor(R.color.notice_color));
                // The link stands out by color alone, with no underline.
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                // With no license listener set, tapping the link does nothing and the dialog stays
                // open.
                if (mLicenseClickListener != null && !mLicenseClickListener.onClick(QiushiPublishLicenseDialog.this)) {
                    dismiss();
                }
            }
        }, 10, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tvDesc2.setText(ssb);
        // Without LinkMovementMethod the ClickableSpan gets no touch events; the transparent
        // highlight keeps a pressed link from showing a colored background.
        tvDesc2.setMovementMethod(LinkMovementMethod.getInstance());
        tvDesc2.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_publish_license_cancel:
                // A null listener leaves the dialog open, so the buttons only close it once a
                // listener returning false is attached.
                if (mNegativeClickListener != null && !mNegativeClickListener.onClick(this)) {
                    dismiss();
                }
                break;
            case R.id.tv_publish_license_ok:
                if (mPositiveClickListener != null && !mPositiveClickListener.onClick(this)) {
                    dismiss();
                }
                break;
        }
    }

    /**
     * Despite its name, this sets the listener for the cancel button.
     */
    public QiushiPublishLicenseDialog setNativeClickListener(DialogOnClickListener l) {
        mNegativeClickListener = l;
        return this;
    }

    public QiushiPublishLicenseDialog setPositiveClickListener(DialogOnClickListener l) {
        mPositiveClickListener = l;
        return this;
    }

    public QiushiPublishLicenseDialog setLicenseClickListener(DialogOnClickListener l) {
        mLicenseClickListener = l;
        return this;
    }

    @Override
    protected void onRebuildDialogListener(BaseDialogListener listener) {
        if (listener instanceof DialogOnClickListener) {
            // After a rebuild one restored listener handles cancel, OK and the link alike, and
            // since it only receives the dialog it cannot tell which was pressed.
            mNegativeClickListener = mPositiveClickListener = mLicenseClickListener = (DialogOnClickListener) listener;
        }
    }

    public interface DialogOnClickListener extends BaseDialogListener {
        /**
         * 点击事件处理
         *
         * @param dialog dialog
         * @return false，不消费事件，自动dismiss()
         */
        boolean onClick(QiushiPublishLicenseDialog dialog);
    }

}
