/*
 * Check-in entry widget that inflates check_in_layout and drives its GoldCoinImageView with one of
 * two looping animations: a gold-coin loop labelled 签到 before check-in and a red-packet loop
 * labelled 任务 after it. Each setter swaps drawables, frame step and timing before starting, so
 * calling the other setter switches the state.
 */
package qsbk.app.business.checkin.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import qsbk.app.R;

public class CheckInLayout extends FrameLayout {
    private GoldCoinImageView unCheckInView;
    private AppCompatTextView mDescView;

    public CheckInLayout(Context context) {
        this(context, null);
    }

    public CheckInLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckInLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.check_in_layout, this, true);
        unCheckInView = findViewById(R.id.ic_no_check_in);
        mDescView = findViewById(R.id.tv_check_in_desc);
    }

    /**
     * With step 6, progress p shows frame ceil(p/6); each run lasts 1000 ms and the next starts
     * after a 3000 ms pause.
     */
    public void setUncheckIn() {
        unCheckInView.setVisibility(VISIBLE);
        mDescView.setText("签到");
        unCheckInView.setStep(6);
        unCheckInView.setAnimationDrawable((AnimationDrawable) getResources().getDrawable(R.drawable.qb_gold_coin_anim), (AnimationDrawable) getResources().getDrawable(R.drawable.qb_gold_coin_anim_night));
        unCheckInView.start(1000, 3000);
    }

    /**
     * Step 2 gives a faster frame advance; each run lasts 2500 ms with a 1000 ms pause between
     * runs.
     */
    public void setCheckIn(int nextScore) {
        unCheckInView.setVisibility(VISIBLE);
        mDescView.setText("任务");
        unCheckInView.setStep(2);
        unCheckInView.setAnimationDrawable((AnimationDrawable) getResources().getDrawable(R.drawable.qb_red_package_anim), (AnimationDrawable) getResources().getDrawable(R.drawable.qb_red_package_anim_night));
        unCheckInView.start(2500, 1000);
    }

    /**
     * Only deselection is passed on to the image view; selection triggers nothing here.
     */
    public void onPageSelected(boolean isSeleted) {
        if (unCheckInView == null) {
            return;
        }
        if (!isSeleted) {
            unCheckInView.onPause();
        }
    }
}
