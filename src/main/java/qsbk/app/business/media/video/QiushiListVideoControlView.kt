/*
 * A list-item video control view that keeps a progress bar, a play icon, a sound toggle and a
 * remaining-time label in step with the player. The overrides of updatePosition, updateAll,
 * onPlayStateChanged and showOrHideOverlay each call the base version first and then refresh these
 * views. The sound setting is stored in VideoLoadConfig, so every list video reads and writes the
 * same value, and toggling it also mutes or unmutes the current player. hide is overridden to do
 * nothing, so these controls never auto-hide.
 */
package qsbk.app.business.media.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.ToggleButton

import qsbk.app.R
import qsbk.app.business.media.common.IQBPlayer
import qsbk.app.business.media.common.QBBasePlayer
import qsbk.app.utils.VideoLoadConfig

open class QiushiListVideoControlView : VideoControlView<QBBasePlayer> {

    private var mVideoProgressView: ProgressBar? = null
    private var mPlayIcon: View? = null

    private var mSoundsSwitch: ToggleButton? = null

    private var mRemainTimeView: TextView? = null

    private var mOnSoundSwitchClickListener: OnSoundSwitchClickListener? = null

    constructor(context: Context) : super(context) {}

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}

    constructor(context: Context, attrs: AttributeSet, defStyle: Int)
            : super(context, attrs, defStyle) {
    }

    override fun initWidget(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        super.initWidget(context, attrs, defStyleAttr)

        mVideoProgressView = findViewById(R.id.video_seek)
        mPlayIcon = findViewById(R.id.play_video)

        mSoundsSwitch = findViewById(R.id.sounds_switch)
        mRemainTimeView = findViewById(R.id.remain_time_view)
        // The switch is set from the stored setting before its listener is attached, so this
        // initial setChecked does not trigger setSoundsEnable or the click callback.
        mSoundsSwitch?.setChecked(VideoLoadConfig.isListVideoSoundsEnable())
        // A toggle stores the new value, mutes or unmutes the player, and then notifies any
        // registered listener. CompoundButton does not call this listener when setChecked is given
        // the value the switch already has.
        mSoundsSwitch?.setOnCheckedChangeListener { buttonView, isChecked ->
            setSoundsEnable(isChecked)

            mOnSoundSwitchClickListener?.onSwitchClick()
        }
    }

    /**
     * Stores the value first and then moves the switch only when it differs. This means
     * updateSoundsSwitch later reads back the same value. The player is muted when sound is
     * disabled, and nothing happens to it if there is no player.
     */
    fun setSoundsEnable(isVolumeEnable: Boolean) {
        VideoLoadConfig.setListVideoSoundsEnable(isVolumeEnable)
        if (mSoundsSwitch?.isChecked != isVolumeEnable || VideoLoadConfig.isListVideoSoundsEnable() != isVolumeEnable) {
            mSoundsSwitch?.setChecked(isVolumeEnable)
        }

        mPlayer?.mute(!isVolumeEnable)
    }

    override fun updatePosition() {
        super.updatePosition()

        // Progress is recomputed on each position update, and the remaining time is refreshed with
        // it.
        mVideoProgressView?.progress = getProgress()

        updateRemainTime()
    }

    override fun updateAll() {
        super.updateAll()

        updateRemainTime()

        updateSoundsSwitch()
    }

    override fun onPlayStateChanged(player: IQBPlayer?, oldState: Int, newState: Int) {
        super.onPlayStateChanged(player, oldState, newState)

        // While playing, the play icon is hidden and the progress bar is shown. Otherwise the bar
        // is hidden, and the icon is shown for every state except 5, where it is left as it was.
        if (mPlayer?.isPlaying == true) {
            mPlayIcon?.visibility = View.GONE
            mVideoProgressView?.visibility = View.VISIBLE
        } else {
            // state 5: playback completed
            if (newState != 5) {
                mPlayIcon?.visibility = View.VISIBLE
            }
            mVideoProgressView?.visibility = View.GONE
        }
    }

    private fun updateSoundsSwitch() {
        // The switch is shown only while playing, and it is resynced from the stored setting on
        // each full refresh.
        if (isPlaying) {
            mSoundsSwitch?.isChecked = VideoLoadConfig.isListVideoSoundsEnable()
            mSoundsSwitch?.visibility = View.VISIBLE
        } else {
            mSoundsSwitch?.visibility = View.GONE
        }
    }

    /**
     * Leaving this empty stops the base class's hide behaviour for this control.
     */
    override fun hide() {
        //do not auto hide
    }

    /**
     * With no player, or in state 0 or 5, the label shows defaultDuration. Otherwise it shows
     * duration × (1 − progressFloat), falling back to defaultDuration when the player reports a
     * duration of 0 or less. For example, 60000 with progressFloat 0.25 gives 45000.
     */
    private fun updateRemainTime() {
        if (mPlayer != null) {
            // state 0: idle, state 5: playback completed
            if (mPlayer!!.getPlayState() == 0 || mPlayer!!.getPlayState() == 5) {
                mRemainTimeView?.setText(getFormatTime(defaultDuration)) //use default duration
            } else {
                val duration = if (mPlayer!!.duration > 0) mPlayer!!.duration else defaultDuration
                mRemainTimeView?.setText(QBPlayerView.getFormatTime((duration * (1 - progressFloat)).toLong()))
            }
        } else {
            mRemainTimeView?.setText(getFormatTime(defaultDuration)) //use default duration
        }
    }

    override fun showOrHideOverlay() {
        super.showOrHideOverlay()

        // The play icon stays hidden while playing and also in completed state 5. In every other
        // case it is shown.
        if (mPlayer?.isPlaying == true || mState == 5) {
            mPlayIcon?.visibility = View.GONE
        } else {
            mPlayIcon?.visibility = View.VISIBLE
        }
    }

    /**
     * Only one listener is kept, and setting a new one replaces the previous one.
     */
    open fun setOnSoundSwitchClickListener(listener: OnSoundSwitchClickListener) {
        mOnSoundSwitchClickListener = listener
    }

    interface OnSoundSwitchClickListener {
        fun onSwitchClick()
    }

    /**
     * This layout must supply video_seek, play_video, sounds_switch and remain_time_view. Any
     * missing id leaves its field null, and the safe calls then skip that view.
     */
    protected override fun getDefaultLayoutId(): Int {
        return R.layout.layout_qiushi_video_control
    }
}
