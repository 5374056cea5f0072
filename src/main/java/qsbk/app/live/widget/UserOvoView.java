/*
 * Fills a rating card with a pass count, a score with a star rating, and an online status dot.
 * setData writes the count text, then shows either the score and rating or a no-score placeholder,
 * then either shows the status pair or hides it while keeping its space. Each visibility change is
 * also passed to VdsAgent with the same value.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.math.BigDecimal;

import qsbk.app.live.R;

public class UserOvoView extends ShadowLayout {
    TextView numTv;
    TextView scoreTv;
    TextView statusTv;
    TextView circleTv;
    RatingView ratingView;
    TextView noScoreTv;

    public UserOvoView(Context context) {
        this(context, null);
    }

    public UserOvoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserOvoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = View.inflate(getContext(), R.layout.user_ovo_view, this);
        numTv = (TextView) view.findViewById(R.id.num_tv);
        scoreTv = (TextView) view.findViewById(R.id.score_tv);
        statusTv = (TextView) view.findViewById(R.id.status_tv);
        circleTv = (TextView) view.findViewById(R.id.circle_tv);
        ratingView = (RatingView) view.findViewById(R.id.rating_view);
        noScoreTv = (TextView) view.findViewById(R.id.no_score_tv);
    }

    public void setData(int passCount, float score, int status, boolean isBigV) {
        // Joins the label and the unit string formatted with passCount, separated by one space.
        numTv.setText(getContext().getString(R.string.live_ovo_get_through_count) + " " + getContext().getString(R.string.live_ovo_get_through_count_unit, passCount));
        // The score appears only after at least 5 passes and for a non-negative score; 4 passes,
        // or a score of -1, falls to the no-score branch.
        if (passCount >= 5 && !(score < 0)) {
            noScoreTv.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(noScoreTv, GONE);
            scoreTv.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(scoreTv, VISIBLE);
            ratingView.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(ratingView, VISIBLE);
            // The score is treated as hundredths: through its decimal string, moving the point two
            // places and rounding up to two decimals turns 456.3 into 4.563 and then 4.57, the
            // same value shown as text and as stars.
            float rating = new BigDecimal(Float.toString(score)).movePointLeft(2).setScale(2, BigDecimal.ROUND_UP).floatValue();
            scoreTv.setText(getContext().getString(R.string.user_info_grade, rating));
            ratingView.setRating(rating);
        } else {
            noScoreTv.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(noScoreTv, VISIBLE);
            scoreTv.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(scoreTv, GONE);
            ratingView.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(ratingView, GONE);
        }
        if (!isBigV) {  // 没有线上状态，则不展示
            statusTv.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(statusTv, VISIBLE);
            circleTv.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(circleTv, VISIBLE);
            // Only status 1 counts as online; any other value, including 0, shows busy with a red
            // dot.
            if (status == 1) {
                statusTv.setText(R.string.user_info_online);
                circleTv.setBackgroundResource(R.drawable.user_ovo_green_circle);
            } else {
                statusTv.setText(R.string.user_info_busy);
                circleTv.setBackgroundResource(R.drawable.user_ovo_red_circle);
            }
        } else {
            //占位符显示
            statusTv.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(statusTv, INVISIBLE);
            circleTv.setVisibility(INVISIBLE);
            VdsAgent.onSetViewVisibility(circleTv, INVISIBLE);
        }
    }
}
