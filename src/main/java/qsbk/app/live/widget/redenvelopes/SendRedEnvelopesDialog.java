/*
 * Shows a dialog where the user picks a red-envelope item from a horizontal list and types a
 * password, then passes both to an OnSendListener. The dialog closes only when that listener
 * returns true. The password box starts with a random template from the config, and the send
 * button is enabled only while the box holds text. The close icon toggles the help text. It slides
 * the title and content down by the help text's height and then shows the help, or hides the help
 * and slides them back up.
 */
package qsbk.app.live.widget.redenvelopes;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Random;

import qsbk.app.core.model.RedEnvelopes;
import qsbk.app.core.model.RedEnvelopesConfig;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ToastUtil;
import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;
import qsbk.app.live.adapter.SendRedEnvelopesAdapter;

public class SendRedEnvelopesDialog extends BaseDialog {

    private View ivClose;
    private ImageView ivTitle;
    private TextView tvHelp;
    private View btnSend;
    private View llContent;
    private RecyclerView mRecyclerView;
    private EditText mEditText;
    private TextView tvTips;

    private RedEnvelopesConfig mRedEnvelopesConfig;

    private OnSendListener mOnSendListener;

    /**
     * The config must be non-null, because initData reads its templates, minPercent, globalMinCoin
     * and items.
     */
    public SendRedEnvelopesDialog(Context context, RedEnvelopesConfig config) {
        super(context);
        mRedEnvelopesConfig = config;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_send_red_envelopes_dialog;
    }

    @Override
    protected void initView() {
        ivClose = findViewById(R.id.iv_close);
        ivTitle = findViewById(R.id.iv_title);
        tvHelp = findViewById(R.id.tv_help);
        btnSend = findViewById(R.id.btn_send);
        llContent = findViewById(R.id.ll_content);
        mRecyclerView = findViewById(R.id.recyclerview);
        mEditText = findViewById(R.id.tv_pwd);
        tvTips = findViewById(R.id.tv_tips);
    }

    @Override
    protected void initData() {
        getWindow().setWindowAnimations(R.style.SimpleDialog_RedEnvelopes);

        // Direction comes from the help's current visibility. If the help is hidden, the offset
        // animates from 0 to its height, for example 0 to 120 px, and the help appears at the end.
        // If the help is shown, it is hidden at once and the offset animates from 120 back to 0.
        ivClose.setOnClickListener(v -> {
            int helpHeight = tvHelp.getHeight();
            int helpVisibility = tvHelp.getVisibility();
            float start = 0;
            float end = helpHeight;
            if (helpVisibility == View.VISIBLE) {
                start = helpHeight;
                end = 0;
                tvHelp.setVisibility(View.INVISIBLE);
            }

            ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, end);
            valueAnimator.addUpdateListener(animation -> {
                float helpOffset = (float) animation.getAnimatedValue();
                ivTitle.setTranslationY(helpOffset);
                llContent.setTranslationY(helpOffset);
            });
            // A copy is needed because the listener can only capture an effectively final value. A
            // start of 0 means the views slid down, so the help is revealed once there is room for
            // it.
            float finalStart = start;
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (finalStart == 0) {
                        // 显示帮助
                        tvHelp.setVisibility(View.VISIBLE);
                    }
                }
            });
            valueAnimator.start();

        });

        btnSend.setOnClickListener(v -> {
            String pwd = mEditText.getText().toString();
            // Passwords of up to 10 characters are sent, so exactly 10 passes. Eleven or more
            // characters only show a toast.
            if (pwd.length() > 10) {
                ToastUtil.Short(R.string.live_red_envelopes_pwd_max_len);
                return;
            }

            RedEnvelopes selectedItem = ((SendRedEnvelopesAdapter) mRecyclerView.getAdapter()).getSelectedItem();
            // The listener must be set before the first tap, since it is called without a check.
            // Returning false keeps the dialog open.
            if (mOnSendListener.onSend(pwd, selectedItem)) {
                dismiss();
            }
        });

        // 获取随机口令模板
        if (mRedEnvelopesConfig.templates != null && !mRedEnvelopesConfig.templates.isEmpty()) {
            // The index falls in [0, size), so every template can be picked. A null or empty list
            // leaves the box empty.
            int index = new Random().nextInt(mRedEnvelopesConfig.templates.size());
            String template = mRedEnvelopesConfig.templates.get(index);
            mEditText.setText(template);
            // The caret goes after the template so that typing appends to it.
            mEditText.setSelection(template.length());
        }
        // The first focus change, gained or lost, clears the text, including any template. The
        // listener then removes itself so this happens only once.
        mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mEditText.setText("");
                mEditText.setOnFocusChangeListener(null);
            }
        });

        tvHelp.setText(AppUtils.getString(R.string.live_red_envelopes_help, mRedEnvelopesConfig.minPercent));
        tvTips.setText(AppUtils.getString(R.string.live_red_envelopes_send_tips, mRedEnvelopesConfig.globalMinCoin));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(new SendRedEnvelopesAdapter(getContext(), mRedEnvelopesConfig.items));

        // 监听输入框
        btnSend.setEnabled(mEditText.getText().length() > 0);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                btnSend.setEnabled(s.length() > 0);
            }
        });
    }

    public void setOnSendListener(OnSendListener onSendListener) {
        mOnSendListener = onSendListener;
    }

    @Override
    protected float getDimAmount() {
        return 0.6f;
    }

    @Override
    protected float getWidthFactor() {
        return 0.0f;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    public interface OnSendListener {
        boolean onSend(String password, RedEnvelopes item);
    }
}
