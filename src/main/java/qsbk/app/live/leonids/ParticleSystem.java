/*
 * Spawns ImageView particles of one bitmap into a parent view and animates each for timeToLive ms.
 * The parent is the activity's content view unless setParentViewGroup replaces it. The setters fix
 * the ranges before emitting. emitWithGravity starts the mEmit runnable, which reposts itself on
 * the parent every 1000/particlesPerSecond ms. Each run launches one particle while fewer than
 * maxParticles are alive. When a particle's animation ends it is removed from the list and the
 * parent, which frees a slot. stopEmitting ends the loop; cancel also removes the live particles.
 */
package qsbk.app.live.leonids;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Particles of one picture that fly out of an edge of an emitter view: each lives timeToLive ms,
 * starts with a random speed (px/ms) and angle (degrees), is pulled by the acceleration, turns and
 * is scaled within the given ranges. At most maxParticles fly at once.
 */
public class ParticleSystem {
    private static final long FRAME_MILLIS = 16;

    private final Activity mActivity;
    private final int mMaxParticles;
    private final Bitmap mBitmap;
    private final long mTimeToLive;
    private final Random mRandom = new Random();
    /**
     * The particles now alive. Its size is what the cap in mEmit checks.
     */
    private final List<ImageView> mParticles = new ArrayList<>();

    private ViewGroup mParentView;
    private float mAcceleration;
    private int mAccelerationAngle;
    private int mMinRotation;
    private int mMaxRotation;
    /**
     * Scale defaults to 1 at both ends, so particles keep the bitmap's size unless setScaleRange
     * is called. The other ranges default to 0.
     */
    private float mMinScale = 1f;
    private float mMaxScale = 1f;
    private float mMinSpeed;
    private float mMaxSpeed;
    private int mMinAngle;
    private int mMaxAngle;

    private View mEmitter;
    private int mGravity;
    private int mParticlesPerSecond;
    private boolean mEmitting;

    public ParticleSystem(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive) {
        mActivity = activity;
        mMaxParticles = maxParticles;
        mBitmap = bitmap;
        mTimeToLive = timeToLive;
        // The activity's content view is a FrameLayout, so the FrameLayout params used in
        // launchParticle fit it.
        mParentView = activity.findViewById(android.R.id.content);
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        mAcceleration = acceleration;
        mAccelerationAngle = angle;
        return this;
    }

    public ParticleSystem setInitialRotationRange(int min, int max) {
        mMinRotation = min;
        mMaxRotation = max;
        return this;
    }

    public ParticleSystem setScaleRange(float min, float max) {
        mMinScale = min;
        mMaxScale = max;
        return this;
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float minSpeed, float maxSpeed, int minAngle, int maxAngle) {
        mMinSpeed = minSpeed;
        mMaxSpeed = maxSpeed;
        mMinAngle = minAngle;
        mMaxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setParentViewGroup(ViewGroup parent) {
        mParentView = parent;
        return this;
    }

    /**
     * Emits particlesPerSecond from the given edge of the emitter until stopEmitting.
     */
    public void emitWithGravity(View emitter, int gravity, int particlesPerSecond) {
        configureEmiter(emitter, gravity);
        // At least one per second keeps the delay 1000 / mParticlesPerSecond from dividing by
        // zero.
        mParticlesPerSecond = Math.max(1, particlesPerSecond);
        mEmitting = true;
        // The first particle is posted rather than launched directly, so it is created on the
        // parent's thread after the current frame's work.
        mParentView.postDelayed(mEmit, 0);
    }

    /**
     * Moves the emission to another emitter or edge.
     */
    public void configureEmiter(View emitter, int gravity) {
        // Read again on every launch, so a change here moves the next particles without restarting
        // the emission.
        mEmitter = emitter;
        mGravity = gravity;
    }

    private final Runnable mEmit = new Runnable() {
        @Override
        public void run() {
            if (!mEmitting) {
                return;
            }
            // When the cap is reached this run skips its particle, but the loop keeps going. A
            // slot freed by a finished particle is filled on a later run.
            if (mParticles.size() < mMaxParticles) {
                launchParticle();
            }
            // The delay uses integer division: 30 per second gives 33 ms, and above 1000 per
            // second it becomes 0 ms.
            mParentView.postDelayed(this, 1000 / mParticlesPerSecond);
        }
    };

    private void launchParticle() {
        if (mEmitter == null || mParentView == null) {
            return;
        }
        int[] emitterLocation = new int[2];
        int[] parentLocation = new int[2];
        mEmitter.getLocationInWindow(emitterLocation);
        // Both locations are window coordinates, and their difference puts the emitter in the
        // parent's coordinates. For example, an emitter at (300,800) in a parent at (0,75) starts
        // at (300,725).
        mParentView.getLocationInWindow(parentLocation);
        // By default the start point is random within the emitter's bounds. A left or right
        // gravity fixes x to that edge, and a top or bottom gravity fixes y. Gravity.TOP on a
        // 100px-wide emitter at (300,725) starts particles at y 725 with x between 300 and 400.
        float x = emitterLocation[0] - parentLocation[0] + randomBetween(0, mEmitter.getWidth());
        float y = emitterLocation[1] - parentLocation[1] + randomBetween(0, mEmitter.getHeight());
        // The masks separate the horizontal and vertical parts. A centred gravity matches neither
        // edge, so that axis stays random.
        if ((mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            x = emitterLocation[0] - parentLocation[0] + mEmitter.getWidth();
        } else if ((mGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            x = emitterLocation[0] - parentLocation[0];
        }
        if ((mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            y = emitterLocation[1] - parentLocation[1] + mEmitter.getHeight();
        } else if ((mGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            y = emitterLocation[1] - parentLocation[1];
        }

        final ImageView particle = new ImageView(mActivity);
        particle.setImageBitmap(mBitmap);
        float scale = randomBetween(mMinScale, mMaxScale);
        particle.setScaleX(scale);
        particle.setScaleY(scale);
        particle.setRotation(randomBetween(mMinRotation, mMaxRotation));
        // In a FrameLayout the particle sits at the parent's top-left, so its translation below is
        // its position and places its top-left corner.
        mParentView.addView(particle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mParticles.add(particle);

        final float startX = x;
        final float startY = y;
        float speed = randomBetween(mMinSpeed, mMaxSpeed);
        // Angles are in degrees, measured from the positive x axis. Screen y grows downward, so 90
        // degrees moves straight down.
        double angle = Math.toRadians(randomBetween(mMinAngle, mMaxAngle));
        final float speedX = (float) (speed * Math.cos(angle));
        final float speedY = (float) (speed * Math.sin(angle));
        double accelerationAngle = Math.toRadians(mAccelerationAngle);
        final float accelerationX = (float) (mAcceleration * Math.cos(accelerationAngle));
        final float accelerationY = (float) (mAcceleration * Math.sin(accelerationAngle));

        // The animated value is the particle's age in ms. The linear interpolator keeps it equal
        // to the elapsed time.
        ValueAnimator animator = ValueAnimator.ofFloat(0, mTimeToLive);
        animator.setDuration(mTimeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            // The position is start + speed*t + acceleration*t*t. With speed 0.2 px/ms at 90
            // degrees and acceleration 0.0001 at 90 degrees, after 500 ms y has grown by 100 + 25
            // = 125 px.
            particle.setTranslationX(startX + speedX * t + accelerationX * t * t);
            particle.setTranslationY(startY + speedY * t + accelerationY * t * t);
            // Alpha falls linearly from 1 to 0 over the lifetime. With a 1000 ms life it is 0.5 at
            // 500 ms.
            particle.setAlpha(1f - t / mTimeToLive);
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Ending the animation is what frees the particle's slot under the cap.
                removeParticle(particle);
            }
        });
        animator.start();
    }

    private void removeParticle(ImageView particle) {
        mParticles.remove(particle);
        if (mParentView != null) {
            mParentView.removeView(particle);
        }
    }

    private float randomBetween(float min, float max) {
        // nextFloat is in [0,1), so the result is in [min,max). Equal bounds always give min.
        return min + mRandom.nextFloat() * (max - min);
    }

    /**
     * No new particles; those flying finish their way.
     */
    public void stopEmitting() {
        mEmitting = false;
        if (mParentView != null) {
            // Removing the posted runnable stops the loop at once. The flag also stops a run that
            // is already queued.
            mParentView.removeCallbacks(mEmit);
        }
    }

    /**
     * Stops at once and removes every particle.
     */
    public void cancel() {
        stopEmitting();
        // Iterates over a copy because removeParticle removes from mParticles during the loop.
        for (ImageView particle : new ArrayList<>(mParticles)) {
            removeParticle(particle);
        }
    }
}
