/*
 * Shows the best-bet ranking in a vertical list under the shared crystal frame, with a close
 * button and a five-second countdown that closes the dialog when it runs out. The items list is
 * passed to the adapter as given. The animator writes the remaining seconds into tvContent, which
 * initView must have set before initData starts it.
 */
package qsbk.app.live.widget.game.crystal;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import qsbk.app.live.R;
import qsbk.app.live.model.LiveGameCrystalBestBetMessageContent;

public class CrystalBestBetDialog extends CrystalBaseDialog {

    private List<LiveGameCrystalBestBetMessageContent.LiveGameCrystalBestBetItem> mItems;

    private TextView tvContent;
    private ValueAnimator mCountDownAnimator;

    public CrystalBestBetDialog(@NonNull Context context, List<LiveGameCrystalBestBetMessageContent.LiveGameCrystalBestBetItem> items) {
        super(context);
        mItems = items;
    }

    @Override
    protected void initView() {
        super.initView();
        showCloseBtn();
        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    protected int getChildLayoutId() {
        return R.layout.live_game_crystal_best_bet_dialog;
    }

    @Override
    protected int getTitleResId() {
        return R.drawable.live_game_crystal_best_bet_title;
    }

    @Override
    protected void initData() {
        super.initData();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(new CrystalBestBetAdapter(getBaseContext(), mItems));

        // Counts from 5 down to 0 over 5000 ms with a linear interpolator; the integer value is
        // truncated, so at 1.2 s the fraction 0.24 gives 5 - 1.2 = 3.8, shown as "3s".
        mCountDownAnimator = ValueAnimator.ofInt(5, 0)
                .setDuration(5000);
        mCountDownAnimator.setInterpolator(new LinearInterpolator());
        mCountDownAnimator.addUpdateListener(animation -> tvContent.setText(String.format("%ss", animation.getAnimatedValue())));
        mCountDownAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
        mCountDownAnimator.start();
    }

    @Override
    public void dismiss() {
        // The null check lets dismiss run before initData has created the animator and again after
        // it was cleared; cancelling stops further updates into tvContent.
        if (mCountDownAnimator != null) {
            mCountDownAnimator.cancel();
            mCountDownAnimator = null;
        }
        super.dismiss();
    }
}
