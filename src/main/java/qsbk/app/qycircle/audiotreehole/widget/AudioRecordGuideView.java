/*
 * Shows a guide overlay: a full-size layout with the mask-colour background and an animated image,
 * added on top of the activity's content view by show(). It is removed by dismiss() or by the
 * first touch anywhere on it. The image's drawable is loaded from XML in init and started each
 * time the view is attached to a window.
 */
package qsbk.app.qycircle.audiotreehole.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

import qsbk.app.R;
import qsbk.app.common.widget.CustomDurationDrawable;
import qsbk.app.utils.CompatUtil;
import qsbk.app.utils.WindowUtils;

public final class AudioRecordGuideView extends ConstraintLayout implements View.OnTouchListener {
    private ImageView mAnimateView;

    public AudioRecordGuideView(Context context) {
        this(context, null);
    }

    public AudioRecordGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRecordGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates the guide layout into this ConstraintLayout and fills the image from the
        // animation XML.
        LayoutInflater.from(context).inflate(R.layout.layout_guide_voice_record, this, true);

        mAnimateView = findViewById(R.id.image);
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromXml(getResources(), getResources().getXml(R.drawable.anim_guide_voice_record));
            // Only an AnimationDrawable is wrapped in CustomDurationDrawable; any other drawable
            // is used as loaded.
            if (drawable instanceof AnimationDrawable) {
                drawable = new CustomDurationDrawable((AnimationDrawable) drawable, 50);
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            drawable = null;
        } catch (Exception ignored) {
            drawable = null;
        }
        mAnimateView.setImageDrawable(drawable);

        setOnTouchListener(this);
        setBackgroundColor(CompatUtil.getColor(R.color.mask_color));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAnimateView != null) {
            Drawable animate = mAnimateView.getDrawable();
            if (animate instanceof Animatable) {
                ((Animatable) animate).start();
            }
        }
    }

    /**
     * The bottom margin adds the navigation bar height to a fixed dimension so the image sits
     * above the bar. Nothing is added if the content view is not found, and calling show twice
     * without dismiss makes addView throw because the view already has a parent.
     */
    public void show(Activity activity) {
        FrameLayout decorView = activity.findViewById(android.R.id.content);
        if (decorView != null) {
            ConstraintLayout.LayoutParams params = (LayoutParams) mAnimateView.getLayoutParams();
            params.bottomMargin = CompatUtil.getDimen(R.dimen.qb_px_78) + WindowUtils.getNavigationBarHeight(activity);
            decorView.addView(this);
        }
    }

    public void dismiss() {
        removeFromWindow();
    }

    private void removeFromWindow() {
        // Does nothing when the view has no parent, so dismiss() may be called more than once.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch, so views underneath get none while the overlay is
        // shown; the overlay removes itself on the first ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            removeFromWindow();
        }
        return true;
    }
}
