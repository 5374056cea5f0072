/*
 * Shows a 0 to 5 rating as five star images in a row, using golden, half and gray drawables. The
 * stars come from an inflated layout in fixed order. setRating clamps its input and maps it to
 * half-star bands, setting all five images on each call so no star keeps an earlier state. The
 * three drawable fields are public and are read on each setRating call, so changing them affects
 * the next call.
 */
package qsbk.app.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import qsbk.app.live.R;

public class RatingView extends LinearLayout {

    private static final String TAG = RatingView.class.getSimpleName();

    /**
     * Number of stars; mRating holds one ImageView per star, filled left to right in initView.
     */
    private static final int RANTNG_MAX = 5;
    private ImageView[] mRating = new ImageView[RANTNG_MAX];

    public int resourceStarGoldem = R.drawable.star_golden;
    public int resourceStarHalf = R.drawable.star_half;
    public int resourceStarGray = R.drawable.star_gray;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates with this view as root, so the star views become children of this LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.ratting, this);
        mRating[0] = (ImageView) view.findViewById(R.id.rating_1);
        mRating[1] = (ImageView) view.findViewById(R.id.rating_2);
        mRating[2] = (ImageView) view.findViewById(R.id.rating_3);
        mRating[3] = (ImageView) view.findViewById(R.id.rating_4);
        mRating[4] = (ImageView) view.findViewById(R.id.rating_5);
    }

    public void setRating(float rating) {
        // Clamps to 0..5, e.g. 7 becomes 5 and -1 becomes 0. A NaN passes both checks unchanged
        // and matches no branch below, so the stars stay as they were.
        rating = rating >= 5 ? 5 : rating;
        rating = rating <= 0 ? 0 : rating;

        // Each band is half a star wide and open at the bottom, so values round up to the next
        // half star: 3.2 falls in (3, 3.5] and shows three golden, one half and one gray star, the
        // same as exactly 3.5.
        if (rating>4.5 && rating<=5) {
            for (int i = 0; i < 5; i++) {
                mRating[i].setImageResource(resourceStarGoldem);
            }
        }else if (rating<=4.5 && rating>4) {
            for (int i = 0; i < 4; i++) {
                mRating[i].setImageResource(resourceStarGoldem);
            }
            mRating[4].setImageResource(resourceStarHalf);
        }else if (rating<=4 && rating>3.5) {
            for (int i = 0; i < 4; i++) {
                mRating[i].setImageResource(resourceStarGoldem);
            }
            mRating[4].setImageResource(resourceStarGray);
        }else if (rating<=3.5 && rating>3) {
            for (int i = 0; i < 3; i++) {
                mRating[i].setImageResource(resourceStarGoldem);
            }
            mRating[3].setImageResource(resourceStarHalf);
            mRating[4].setImageResource(resourceStarGray);
        }else if (rating<=3 && rating>2.5) {
            for (int i = 0; i < 3; i++) {
                mRating[i].setImageResource(resourceStarGoldem);
            }
            mRating[3].setImageResource(resourceStarGray);
            mRating[4].setImageResource(resourceStarGray);
        }else if (rating<=2.5 && rating>2) {
            for (int i = 0; i < 2; i++) {
                mRating[i].setImageResource(resourceStarGoldem);
            }
            mRating[2].setImageResource(resourceStarHalf);
            mRating[3].setImageResource(resourceStarGray);
            mRating[4].setImageResource(resourceStarGray);
        }else if (rating<=2 && rating>1.5) {
            for (int i = 0; i < 2; i++) {
                mRating[i].setImageResource(resourceStarGoldem);
            }
            mRating[2].setImageResource(resourceStarGray);
            mRating[3].setImageResource(resourceStarGray);
            mRating[4].setImageResource(resourceStarGray);
        }else if (rating<=1.5 && rating>1) {
            mRating[0].setImageResource(resourceStarGoldem);
            mRating[1].setImageResource(resourceStarHalf);
            mRating[2].setImageResource(resourceStarGray);
            mRating[3].setImageResource(resourceStarGray);
            mRating[4].setImageResource(resourceStarGray);
        }else if (rating<=1 && rating >0.5) {
            mRating[0].setImageResource(resourceStarGoldem);
            mRating[1].setImageResource(resourceStarGray);
            mRating[2].setImageResource(resourceStarGray);
            mRating[3].setImageResource(resourceStarGray);
            mRating[4].setImageResource(resourceStarGray);
        }else if (rating<=0.5) {
            // Zero shows all gray; anything above 0 up to 0.5 shows a half first star.
            mRating[0].setImageResource(rating > 0 ? resourceStarHalf : resourceStarGray);
            mRating[1].setImageResource(resourceStarGray);
            mRating[2].setImageResource(resourceStarGray);
            mRating[3].setImageResource(resourceStarGray);
            mRating[4].setImageResource(resourceStarGray);
        }



    }
}
