/*
 * Applies a live-room decoration to the room's views and plays comment effects as particle bursts,
 * one at a time. loadDecorData binds the views once and stores the URL template and the user-info
 * background. It then loads images and parses colour strings, skipping any that are empty or
 * unparsable. Effect URLs from incoming messages go into a queue, and mLoadingEffect marks that a
 * chain is running. Each step of the chain fetches a bitmap, emits particles for five seconds,
 * waits one more second, then polls the next URL until the queue is empty. stopAnimation(true) and
 * detachActivity drain the queue, so the chain ends at its next poll.
 */
package qsbk.app.live.presenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.concurrent.LinkedBlockingDeque;

import qsbk.app.core.model.LiveDecoration;
import qsbk.app.core.provider.ImageProvider;
import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.ConfigInfoUtil;
import qsbk.app.core.utils.WindowUtils;
import qsbk.app.live.R;
import qsbk.app.live.leonids.ParticleSystem;
import qsbk.app.live.model.LiveCommentEffectMessage;
import qsbk.app.live.model.LiveMessage;

/**
 * 加载装饰效果
 */
public class DecorPresenter extends LivePresenter {
    /**
     * Pending effect URLs in arrival order. filterMessage adds to the queue and loadEffect takes
     * one from it per finished animation.
     */
    private LinkedBlockingDeque<String> mEffectUrls = new LinkedBlockingDeque<>();
    private SimpleDraweeView mDecorBgSdv;
    private View mUserInfoView;
    private SimpleDraweeView mUserInfoBgWdv;
    private SimpleDraweeView mAvatarCoverSdv;
    private ParticleSystem mParticleSystem;
    private View mEmitterView;
    /**
     * True from the first poll until a poll finds the queue empty, or until stopAnimation(true).
     * While it is true, new messages are only enqueued instead of starting another chain.
     */
    private boolean mLoadingEffect = false;
    private TextView mNameTv;
    private TextView mOnlineUserCounterTv;
    private TextView mFollowAnchorTv;
    private String mTemplate;
    private String mUserInfoBgUrl;

    public DecorPresenter(FragmentActivity activity) {
        super(activity);
        mEmitterView = findViewById(R.id.live_comment_effect);
    }

    public void loadDecorData(LiveDecoration decoration) {
        // A null decoration leaves every view as it was.
        if (decoration == null) return;
        initView();
        // The template must be stored before any loadImage call, because every image URL is
        // expanded through it.
        mTemplate = decoration.imageTemplate;
        mUserInfoBgUrl = decoration.avatarBg;
        loadImage(mDecorBgSdv, decoration.bigGg);
        // The avatar cover is loaded only when the avatar itself is shown; a hidden avatar leaves
        // its cover view untouched.
        if (findViewById(R.id.iv_avatar).getVisibility() == View.VISIBLE) {
            loadImage(mAvatarCoverSdv, decoration.avatarFg);
        }
        // Sizing of the user-info background is posted rather than done here; see
        // layoutUserInfoBg.
        layoutUserInfoBg();
        setTextColor(mNameTv, decoration.nameColor);
        setTextColor(mOnlineUserCounterTv, decoration.userCountColor);
        setTextColor(mFollowAnchorTv, decoration.followTextColor);
        // An empty or malformed followBtnColor makes parseColor throw. The catch keeps the
        // button's previous background instead of failing the whole decoration.
        try {
            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setCornerRadius(WindowUtils.dp2Px(12));
            backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
            backgroundDrawable.setColor(Color.parseColor(decoration.followBtnColor));
            mFollowAnchorTv.setBackgroundDrawable(backgroundDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // mDecorBgSdv doubles as the marker that the views were already looked up, so repeated
        // decorations reuse the same references.
        if (mDecorBgSdv != null) {
            return;
        }
        mDecorBgSdv = findViewById(R.id.iv_decor_bg);
        mUserInfoView = findViewById(R.id.ll_live_user_info);
        mUserInfoBgWdv = findViewById(R.id.iv_user_info_bg);
        mAvatarCoverSdv = findViewById(R.id.iv_avatar_cover);
        mNameTv = findViewById(R.id.tv_name);
        mOnlineUserCounterTv = findViewById(R.id.tv_online_user_count);
        mFollowAnchorTv = findViewById(R.id.btn_follow_anchor);
        findViewById(R.id.adjust_contain).setBackgroundResource(R.color.transparent);
    }

    private void loadImage(SimpleDraweeView imageView, String url) {
        // An empty URL skips the view entirely, leaving its visibility and old image unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String path = ConfigInfoUtil.templateReplace(mTemplate, url);
        imageView.setVisibility(View.VISIBLE);
        // FIT_XY stretches the image to the view's bounds without keeping its aspect ratio, so the
        // view's size decides the drawn size. layoutUserInfoBg sets that size before loading.
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mActivity.getResources())
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY)
                .build();
        imageView.setHierarchy(hierarchy);
        imageView.setImageURI(path);
    }

    private void setTextColor(TextView textView, String color) {
        try {
            // A malformed or missing colour string is logged, and the text keeps its current
            // colour.
            textView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void layoutUserInfoBg() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Returning on an empty URL also keeps this from touching the view fields before
                // initView has run, because the URL is only set after initView.
                if (TextUtils.isEmpty(mUserInfoBgUrl)) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = mUserInfoBgWdv.getLayoutParams();
                // The background view copies the user-info view's current size. For example, a
                // 300x80 px info bar gives a 300x80 px background, which the FIT_XY image then
                // fills.
                layoutParams.width = mUserInfoView.getWidth();
                layoutParams.height = mUserInfoView.getHeight();
                mUserInfoBgWdv.setLayoutParams(layoutParams);
                loadImage(mUserInfoBgWdv, mUserInfoBgUrl);
                // The info view's own background is cleared to transparent once the image view
                // takes over that role.
                mUserInfoView.setBackgroundResource(R.color.transparent);
            }
        });
    }

    public void setVisibility(int visibility) {
        // Before the first loadDecorData the view is unbound, so this does nothing.
        if (mDecorBgSdv != null) {
            mDecorBgSdv.setVisibility(visibility);
        }
    }

    @Override
    public boolean filterMessage(LiveMessage msg) {
        // 215: comment effect message
        if (msg.getMessageType() == 215) {
            // The cast relies on every type-215 message being a LiveCommentEffectMessage.
            LiveCommentEffectMessage effectMessage = (LiveCommentEffectMessage) msg;
            String effectUrl = effectMessage.getEffectUrl();
            if (!TextUtils.isEmpty(effectUrl)) {
                mEffectUrls.add(effectUrl);
                if (!mLoadingEffect) {
                    loadEffect();
                }
            }
            // Type 215 is reported as handled even when its URL is empty; every other type returns
            // false.
            return true;
        }
        return false;
    }

    private void loadEffect() {
        // Setting the flag before polling keeps a message that arrives mid-load from starting a
        // second chain.
        mLoadingEffect = true;
        String effectUrl = mEffectUrls.poll();
        if (!TextUtils.isEmpty(effectUrl)) {
            getBitmap(effectUrl, 1);
        } else {
            // When the queue is empty, poll returns null and the chain ends here, so the next
            // message restarts it.
            mLoadingEffect = false;
        }
    }

    private void getBitmap(final String effectUrl, final int retryCount) {
        AppUtils.getInstance().getImageProvider().getCacheBitmap(mActivity, effectUrl, new ImageProvider.BitmapCallback() {
            @Override
            public void call(Bitmap bitmap) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    startAnimation(bitmap);
                } else {
                    loadEffect();
                }
            }

            @Override
            public void fail() {
                // retryCount starts at 1. A first failure retries once with 0, and a second
                // failure skips to the next queued URL. A null or recycled bitmap skips at once
                // without a retry.
                if (retryCount > 0) getBitmap(effectUrl, retryCount - 1);
                else loadEffect();
            }
        });
    }

    private void startAnimation(final Bitmap bitmap) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Allows up to 15 particles of the bitmap, each living 1500 ms, with a slight
                // acceleration at 90 degrees and speeds spread over a 0 to 180 degree range. They
                // are emitted 8 per second from the bottom of mEmitterView into the large-gift
                // animation layer.
                mParticleSystem = new ParticleSystem(mActivity, 15, bitmap, 1500)
                        .setAcceleration(0.0002f, 90)
                        .setInitialRotationRange(0, 30)
                        .setScaleRange(0.8f, 1.0f)
                        .setSpeedModuleAndAngleRange(0f, 0.1f, 0, 180);
                mParticleSystem.setParentViewGroup(mActivity.mLargeGiftAnimLayout);
                mParticleSystem.emitWithGravity(mEmitterView, Gravity.BOTTOM, 8);
                // Each effect emits for 5000 ms, then waits 1000 ms before the next URL is polled.
                // Three queued effects therefore take at least 18 s end to end.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation(false);
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadEffect();
                            }
                        }, 1000);
                    }
                }, 5000);
            }
        });
    }

    public void stopAnimation(boolean clear) {
        if (mParticleSystem != null) {
            mParticleSystem.stopEmitting();
        }
        // With clear false, only emission stops and the chain continues. With true, the queue and
        // the flag are reset; a callback that is already pending then finds the queue empty and
        // leaves the flag false.
        if (clear) {
            mEffectUrls.clear();
            mLoadingEffect = false;
        }
    }

    public void adjustAnimation() {
        // Acts only while a chain is running and a particle system exists, re-anchoring the
        // emitter at the bottom of mEmitterView.
        if (!mLoadingEffect || mParticleSystem == null) return;
        mParticleSystem.configureEmiter(mEmitterView, Gravity.BOTTOM);
    }

    @Override
    public void detachActivity() {
        super.detachActivity();
        // Clearing the queue makes any pending step of the chain end at its next poll. cancel is
        // called on the current particle system.
        mEffectUrls.clear();
        if (mParticleSystem != null) mParticleSystem.cancel();
    }
}
