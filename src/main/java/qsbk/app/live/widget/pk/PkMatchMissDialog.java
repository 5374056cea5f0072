/*
 * Offers choices after a random match found no opponent. The user can close the dialog, reopen the
 * PK list through showPkListDialog with 0, or request another random match flagged as a miss.
 * Every choice closes the dialog. Tip text can be supplied before or after the views are created.
 */
package qsbk.app.live.widget.pk;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.applog.tracker.Tracker;
import com.growingio.android.sdk.autoburry.VdsAgent;

import qsbk.app.core.widget.dialog.BaseDialog;
import qsbk.app.live.R;

public class PkMatchMissDialog extends BaseDialog implements View.OnClickListener {
    private PkMatchListener mListener;

    private String mTips;
    private TextView mTipsView;

    public PkMatchMissDialog(Context context, PkMatchListener listener) {
        super(context);
        this.mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pk_match_miss;
    }

    @Override protected void initView() {
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.invite_other).setOnClickListener(this);
        findViewById(R.id.pk_match).setOnClickListener(this);
        mTipsView = findViewById(R.id.tv_tips);
    }

    @Override protected void initData() {
        // Empty tips leave the layout's default text in place.
        if (!TextUtils.isEmpty(mTips) && mTipsView != null) {
            mTipsView.setText(mTips);
        }
    }

    /**
     * Works whether or not the views exist yet. The text is kept so initData can apply it later,
     * and it is set at once if the tips view has already been found.
     */
    public void setTips(String tips) {
        mTips = tips;
        if (mTipsView != null) {
            mTipsView.setText(mTips);
        }
    }


    @Override protected boolean cancelOutside() {
        return false;
    }

    @Override protected int getGravity() {
        return Gravity.CENTER;
    }


    @Override public void onClick(View v) {
        Tracker.onClick(v);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.close) {
            dismiss();
        } else if (v.getId() == R.id.invite_other) {
            mListener.showPkListDialog(0);
            dismiss();
        } else if (v.getId() == R.id.pk_match) {
            mListener.onPKRandomMatchRequest(true);
            dismiss();
        }
    }
}
