/*
 * Drives one seat of an audio room: it shows either an empty seat or the seated user's avatar,
 * name, gift count and mute state, and plays queued emoji animations over the seat. The seat
 * number comes from a layout attribute and never changes afterwards. `reset` and `onUpdate` switch
 * between the empty and occupied layouts, with `onUpdate` falling back to `reset` when there is no
 * user. Mute state lives only in the mute icon's visibility, and the speaking wave checks it
 * before animating. Emoji messages go into a deque and play one after another, with the frame
 * view's visibility marking whether one is already running.
 */
package qsbk.app.live.ui.audio;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.concurrent.LinkedBlockingDeque;

import qsbk.app.core.utils.AppUtils;
import qsbk.app.core.utils.GiftResHelper;
import qsbk.app.core.widget.FrameAnimationView;
import qsbk.app.live.R;
import qsbk.app.live.model.LiveAudioRoomMic;
import qsbk.app.live.model.LiveAudioRoomMicExpressMessage;
import qsbk.app.live.model.LiveUser;
import qsbk.app.live.ui.LiveBaseActivity;

/**
 * Every public method here touches child views, so callers are expected to use it on the UI
 * thread.
 */
public class AudioMicView extends ConstraintLayout {
    private SimpleDraweeView ivAudioMicAvatar;
    private ImageView ivAudioMicMute;
    private FrameAnimationView ivAudioMicFrame;
    private TextView tvAudioMicName;
    private LinearLayout llAudioMicInfo;
    private LinearLayout llAudioMicGift;
    private TextView tvAudioMicGift;
    private TextView tvAudioMicPosition;
    private AudioWaveView viewAudioMicWave;

    /**
     * Null while the seat is empty and set only by `onUpdate`, so `getLiveUser` doubles as an
     * occupancy check.
     */
    private LiveUser mLiveUser;

    /**
     * Seat number read from the `position` attribute; 0 (the default) means the seat has no number
     * and gets an icon instead of a label.
     */
    private int mPosition;
    private LiveBaseActivity mActivity;
    /**
     * Pending emoji messages in arrival order; `reset` clears it when the seat empties.
     */
    private LinkedBlockingDeque<LiveAudioRoomMicExpressMessage> mExpressMessages = new LinkedBlockingDeque<>();

    public AudioMicView(Context context) {
        this(context, null);
    }

    public AudioMicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioMicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view must be inflated from a `LiveBaseActivity` context, otherwise this cast throws;
        // the activity is later used for delayed posts and message delivery.
        mActivity = (LiveBaseActivity) context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {

        // The attributes are read before inflation because the seat number decides which badge is
        // shown below and what `reset` writes.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AudioMicView, 0, 0);
        mPosition = a.getInteger(R.styleable.AudioMicView_position, 0);
        a.recycle();

        View view = inflate(getContext(), R.layout.audio_mic_view, this);
        viewAudioMicWave = view.findViewById(R.id.view_audio_mic_wave);
        ivAudioMicAvatar = view.findViewById(R.id.iv_audio_mic_avatar);
        ivAudioMicMute = view.findViewById(R.id.iv_audio_mic_mute);
        llAudioMicInfo = view.findViewById(R.id.ll_audio_mic_info);
        tvAudioMicName = view.findViewById(R.id.tv_audio_mic_name);
        ivAudioMicFrame = view.findViewById(R.id.iv_audio_mic_frame);
        llAudioMicGift = view.findViewById(R.id.ll_audio_mic_gift);
        tvAudioMicGift = view.findViewById(R.id.tv_audio_mic_gift);
        tvAudioMicPosition = view.findViewById(R.id.tv_audio_mic_position);
        ImageView ivAudioMicNum = view.findViewById(R.id.iv_audio_mic_num);
        TextView tvAudioMicNum = view.findViewById(R.id.tv_audio_mic_num);
        // For example, position 3 shows the text "3" and hides the icon badge, while position 0
        // hides the text and shows the icon.
        if (mPosition > 0) {
            tvAudioMicNum.setText(String.valueOf(mPosition));
            tvAudioMicNum.setVisibility(VISIBLE);
            VdsAgent.onSetViewVisibility(tvAudioMicNum, VISIBLE);
            ivAudioMicNum.setVisibility(GONE);
        } else {
            tvAudioMicNum.setVisibility(GONE);
            VdsAgent.onSetViewVisibility(tvAudioMicNum, GONE);
            ivAudioMicNum.setVisibility(VISIBLE);
        }

        // Starts every new view in the empty-seat state, so `onUpdate` only has to handle occupied
        // seats.
        reset();
    }

    /**
     * Returns the seat to its empty look: no user, queue cleared, unmuted, wave hidden, info and
     * gift rows hidden, seat label and default avatar shown. Animations that are already playing
     * are not stopped here.
     */
    public void reset() {
        mLiveUser = null;
        if (mExpressMessages != null) {
            mExpressMessages.clear();
        }
        mute(false);
        hideMicWave();
        tvAudioMicPosition.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(tvAudioMicPosition, VISIBLE);
        llAudioMicInfo.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(llAudioMicInfo, GONE);
        llAudioMicGift.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(llAudioMicGift, GONE);
        if (mPosition > 0) {
            tvAudioMicPosition.setText(getContext().getString(R.string.audio_room_mic, mPosition));
        } else {
            tvAudioMicPosition.setText("");
        }
        ivAudioMicAvatar.setImageURI(UriUtil.getUriForResourceId(R.drawable.audio_mic_avatar_default));
    }

    /**
     * A null mic or a mic without a user counts as an empty seat. Otherwise the mute icon, name,
     * gift count (from `coupon`) and avatar come from the mic info.
     */
    public void onUpdate(LiveAudioRoomMic micInfo) {
        if (micInfo == null || micInfo.user == null) {
            reset();
            return;
        }
        mLiveUser = micInfo.user;
        mute(!micInfo.isMicOpen());
        tvAudioMicPosition.setVisibility(GONE);
        VdsAgent.onSetViewVisibility(tvAudioMicPosition, GONE);
        llAudioMicInfo.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(llAudioMicInfo, VISIBLE);
        llAudioMicGift.setVisibility(VISIBLE);
        VdsAgent.onSetViewVisibility(llAudioMicGift, VISIBLE);
        tvAudioMicName.setText(micInfo.user.getName());
        updateGift(micInfo.coupon);
        ivAudioMicAvatar.setImageURI(micInfo.user.getAvatar());
    }

    public LiveUser getLiveUser() {
        return mLiveUser;
    }

    /**
     * Muting also hides the wave, so a muted seat never keeps animating. Unmuting leaves the wave
     * hidden until the next `micWave` call.
     */
    public void mute(boolean isMute) {
        if (isMute) {
            ivAudioMicMute.setVisibility(VISIBLE);
            hideMicWave();
        } else {
            ivAudioMicMute.setVisibility(GONE);
        }
    }

    public boolean isMute() {
        return ivAudioMicMute.getVisibility() == VISIBLE;
    }

    public void hideMicWave() {
        viewAudioMicWave.hide();
    }

    /**
     * Speaking updates from a muted seat are ignored and the wave is kept hidden, because mute is
     * read from the icon's visibility.
     */
    public void micWave(boolean isSpeaking) {
        if (ivAudioMicMute.getVisibility() == VISIBLE) {
            hideMicWave();
        } else {
            viewAudioMicWave.setAnim(isSpeaking);
        }
    }

    public void updateGift(long giftCount) {
        tvAudioMicGift.setText(String.valueOf(giftCount));
    }

    /**
     * The result picture is prefetched when the message is queued, so it is likely cached by the
     * time the animation ends and shows it.
     */
    public void onShowEmojiAnim(LiveAudioRoomMicExpressMessage message) {
        mExpressMessages.add(message);
        AppUtils.getInstance().getImageProvider().prefetchToBitmapCache(mActivity, message.getResultPic());
        // start right away unless an animation is already showing
        if (ivAudioMicFrame.getVisibility() != VISIBLE) {
            nextEmojiAnim();
        }
    }

    /**
     * Plays the next queued message. An empty queue ends the chain and leaves the frame hidden,
     * which lets the next `onShowEmojiAnim` start playback again.
     */
    private void nextEmojiAnim() {
        LiveAudioRoomMicExpressMessage message = mExpressMessages.poll();
        if (message != null) {
            playEmojiAnim(message);
        }
    }

    /**
     * Messages with id 0 or less have no frame resources and are skipped straight to the next one.
     * Others play once from local gift resources keyed by the `express_` prefix and the id.
     */
    private void playEmojiAnim(LiveAudioRoomMicExpressMessage message) {
        long id = message.getId();
        if (id > 0) {
            ivAudioMicFrame.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            ivAudioMicFrame.disableChangedByWindowFocus();
            ivAudioMicFrame.setFramesInSdCard(GiftResHelper.instance().getGiftResPath("express_", id));
            ivAudioMicFrame.loop(false);
            ivAudioMicFrame.enableCache(true);
            ivAudioMicFrame.setAnimationListener(new FrameAnimationView.AnimationListener() {
                @Override
                public void onStart() {
                    // The frame becomes visible only when playback starts; it then stays visible
                    // until the delayed hide below, so messages arriving meanwhile only queue.
                    ivAudioMicFrame.setVisibility(VISIBLE);
                }

                @Override
                public void onEnd() {
                    // Without a result picture the frame is cleared after 500 ms. With one, the
                    // picture stays for 3000 ms, then the message is handed to the activity with
                    // `filter` cleared, so the result also shows in the room's message list.
                    String staticUrl = message.getResultPic();
                    if (TextUtils.isEmpty(staticUrl)) {
                        mActivity.postDelayed(() -> {
                            ivAudioMicFrame.setVisibility(GONE);
                            nextEmojiAnim();
                        }, 500);
                    } else {
                        ivAudioMicFrame.setImageURI(staticUrl);
                        mActivity.postDelayed(() -> {
                            ivAudioMicFrame.setVisibility(GONE);
                            message.filter = false;
                            mActivity.receiveMessageAndRefreshUI(message);
                            nextEmojiAnim();
                        }, 3000);
                    }
                }
            });
            ivAudioMicFrame.play();
        } else {
            // Skipping by recursion means a long run of invalid ids is drained in one call.
            nextEmojiAnim();
        }
    }

    public int getPosition() {
        return mPosition;
    }
}
