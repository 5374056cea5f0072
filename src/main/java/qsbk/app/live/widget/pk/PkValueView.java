/*
 * Shows two competing scores as one horizontal bar split in proportion to each side's points, with
 * both numbers as text. setPoint stores the new totals, turns them into a pair of layout weights
 * that sum to 1 and calls refreshUI to apply them; reset puts the bar back to an even 0.5/0.5
 * split with zero scores.
 */
package qsbk.app.live.widget.pk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import qsbk.app.live.R;

public class PkValueView extends LinearLayout {
    private View mOwnerPointView;
    private View mOtherPointView;
    private TextView mOwnerValueTv;
    private TextView mOtherValueTv;
    private long mOwnerPoint = 0;
    private long mOtherPoint = 0;
    private float mOwnerWeight = 0.5f;
    private float mOtherWeight = 0.5f;

    public PkValueView(Context context) {
        this(context, null);
    }

    public PkValueView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkValueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        View.inflate(getContext(), R.layout.pk_value_view, this);

        mOwnerPointView = findViewById(R.id.view_point_owner);
        mOtherPointView = findViewById(R.id.view_point_other);
        mOwnerValueTv = findViewById(R.id.tv_pk_value_owner);
        mOtherValueTv = findViewById(R.id.tv_pk_value_other);
    }

    public void reset(){
        mOwnerPoint = 0;
        mOtherPoint = 0;
        mOwnerWeight = 0.5f;
        mOtherWeight = 0.5f;
        refreshUI();
    }
    public void setPoint(long ownerPoint, long otherPoint) {
        // An update is taken only if neither score goes down; if either new value is lower than
        // the stored one, the whole call is ignored and both old scores stay.
        if (ownerPoint>=mOwnerPoint && otherPoint>=mOtherPoint) {
            mOwnerPoint = ownerPoint;
            mOtherPoint = otherPoint;

            // With both totals at zero there is nothing to divide by, so the weights and the
            // display are left as they were.
            if (mOwnerPoint + mOtherPoint > 0) {
                // Example: 300 against 100 gives 300 / 400 = 0.75 for the owner and 0.25 for the
                // other side.
                mOwnerWeight = (float) mOwnerPoint / (float) (mOwnerPoint + mOtherPoint);
                mOtherWeight = 1 - mOwnerWeight;
                refreshUI();
            }
        }
    }

    /**
     * Edits the weights on the existing params in place; the casts need both point views to carry
     * LinearLayout params.
     */
    private void refreshUI() {
        ((LayoutParams) mOwnerPointView.getLayoutParams()).weight = mOwnerWeight;
        ((LayoutParams) mOtherPointView.getLayoutParams()).weight = mOtherWeight;
        mOwnerValueTv.setText(String.valueOf(mOwnerPoint));
        mOtherValueTv.setText(String.valueOf(mOtherPoint));
    }

    public long getOwnerPoint() {
        return mOwnerPoint;
    }

    public long getOtherPoint() {
        return mOtherPoint;
    }
}
