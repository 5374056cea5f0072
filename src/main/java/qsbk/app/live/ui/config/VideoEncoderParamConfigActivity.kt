/*
 * Debug screen for picking video encoder parameters per scene and quality, and saving them through
 * VideoEncoderParamConfig. initData fills six spinners. Changing scene or quality clears the
 * resolution and bitrate picks, and onChanged then reloads them from the stored config. Resolution
 * and bitrate picks are kept as indices into the item lists. onSave turns them back into text and
 * numbers for the toast and the save call. The speed-test spinner works on its own: it writes
 * straight to PrefKeys.debugSpeedResult on every selection.
 */
package qsbk.app.live.ui.config

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner

import com.bytedance.applog.tracker.Tracker
import com.growingio.android.sdk.autoburry.VdsAgent

import qsbk.app.core.ui.base.BaseActivity
import qsbk.app.core.utils.PrefKeys
import qsbk.app.core.utils.ToastUtil
import qsbk.app.live.R
import qsbk.app.live.presenter.stream.trtc.TRTCCloudConstants

@com.alibaba.android.arouter.facade.annotation.Route(path = qsbk.app.core.arouter.ARouterConstants.Path.Live.VIDEO_ENCODER_PARAM_CONFIG)
class VideoEncoderParamConfigActivity : BaseActivity() {

    private var mSpinnerScene: Spinner? = null
    private var mSpinnerQuality: Spinner? = null
    private var mSpinnerResolution: Spinner? = null
    private var mSpinnerBitrate: Spinner? = null
    private var mSpinnerMinBitrate: Spinner? = null
    private var mSpinnerSpeed: Spinner? = null

    private var mScene = 0
    private var mQuality = -1
    /**
     * Index into mResolutionItems; -1 means "not chosen yet", which makes onChanged load the
     * stored value.
     */
    private var mResolution = -1 //index
    private var mBitrate = -1 //index
    private var mMinBitrate = -1 //index
    /**
     * The preference holds twice the spinner index, so halving gives the position to select, e.g.
     * a stored 4 selects index 2.
     */
    private var mSpeedResult = PrefKeys.debugSpeedResult / 2

    private var mQualityItems: MutableList<String> = ArrayList()
    private var mSceneItems: MutableList<String> = ArrayList()
    private var mResolutionItems: MutableList<String> = ArrayList()
    private var mBitrateItems: MutableList<String> = ArrayList()
    /**
     * Index order matters: position times two is what gets persisted as the speed result.
     */
    private val speedTestItems = arrayListOf("无", "好", "一般", "差")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawableResource(R.color.transparent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_encoder_param_config;
    }

    override fun initView() {
        setUp()
        title = getString(R.string.network_config_modify_video_encoder_param)
        findViewById<View>(R.id.tv_submit)?.setOnClickListener { view ->
            VdsAgent.lambdaOnClick(view)
            onSave()
        }
    }

    override fun initData() {
        mSceneItems.add("直播")
        mSceneItems.add("直播连麦")
        mSceneItems.add("直播PK")
        mSceneItems.add("视频聊天")
        mSpinnerScene = findViewById(R.id.spinner_scene)
        // mScene starts at 0, so a first callback for position 0 changes nothing; any other scene
        // clears the dependent picks so they are reloaded for the new scene.
        setSpinnerData(mSpinnerScene!!, mSceneItems, object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Tracker.onItemSelected(parent, view, position, id)
                VdsAgent.onItemSelected(this, parent, view, position, id)
                if (mScene != position) {
                    mScene = position
                    reset()
                    onChanged()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
        mQualityItems.add("高清")
        mQualityItems.add("标清")
        mSpinnerQuality = findViewById(R.id.spinner_quality)
        // mQuality starts at -1, so the first callback for this spinner always counts as a change
        // and reloads resolution and bitrates for that quality.
        setSpinnerData(mSpinnerQuality!!, mQualityItems, object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Tracker.onItemSelected(parent, view, position, id)
                VdsAgent.onItemSelected(this, parent, view, position, id)
                if (mQuality != position) {
                    mQuality = position
                    reset()
                    onChanged()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
        mResolutionItems.add("270P")
        mResolutionItems.add("360P")
        mResolutionItems.add("540P")
        mResolutionItems.add("720P")
        mResolutionItems.add("1080P")
        mSpinnerResolution = findViewById(R.id.spinner_resolution)
        // Unlike scene and quality, a manual resolution pick does not call reset, so it survives
        // until scene or quality changes.
        setSpinnerData(mSpinnerResolution!!, mResolutionItems, object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Tracker.onItemSelected(parent, view, position, id)
                VdsAgent.onItemSelected(this, parent, view, position, id)
                if (mResolution != position) {
                    mResolution = position
                    onChanged()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
        // Builds 30 entries from 100 to 3000. Index is value / 100 - 1, e.g. "800" sits at index
        // 7. The min-bitrate spinner shares this same list.
        for (i in 100..3000 step 100) mBitrateItems.add(i.toString())
        mSpinnerBitrate = findViewById(R.id.spinner_bitrate)
        setSpinnerData(mSpinnerBitrate!!, mBitrateItems, object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Tracker.onItemSelected(parent, view, position, id)
                VdsAgent.onItemSelected(this, parent, view, position, id)
                if (mBitrate != position) {
                    mBitrate = position
                    onChanged()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
        mSpinnerMinBitrate = findViewById(R.id.spinner_min_bitrate)
        setSpinnerData(mSpinnerMinBitrate!!, mBitrateItems, object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Tracker.onItemSelected(parent, view, position, id)
                VdsAgent.onItemSelected(this, parent, view, position, id)
                if (mMinBitrate != position) {
                    mMinBitrate = position
                    onChanged()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        })
        mSpinnerSpeed = findViewById(R.id.spinner_test_speed)
        setSpinnerData(mSpinnerSpeed!!, speedTestItems as MutableList<String>, object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                Tracker.onItemSelected(parent, view, position, id)
                VdsAgent.onItemSelected(this, parent, view, position, id)
                // Stores 0, 2, 4 or 6 with no change check, so every callback, including a repeat
                // of the same position, rewrites the preference.
                mSpeedResult = position * 2
                PrefKeys.debugSpeedResult = mSpeedResult
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        })
        // Restores the persisted choice. The listener then writes back the same value.
        mSpinnerSpeed?.setSelection(mSpeedResult)
    }

    /**
     * Clears only the dependent picks, so the next onChanged treats them as unset and fills them
     * from saved config.
     */
    private fun reset() {
        mResolution = -1
        mBitrate = -1
        mMinBitrate = -1
    }

    private fun onChanged() {
        // Whichever listener calls this first while quality is still unset gets a quality from
        // PrefKeys.livePushHq: 0 when true, 1 otherwise.
        if (mQuality < 0) {
            mQuality = if (PrefKeys.livePushHq) 0 else 1
            mSpinnerQuality?.setSelection(mQuality)
        }
        // Reloads all three values when resolution or bitrate is unset. An unset min bitrate alone
        // does not trigger it.
        if (mResolution < 0 || mBitrate < 0) {
            val hq = mQuality == 0
            // The scene index is used directly as an ordinal of VideoEncMode, so the order of
            // mSceneItems must match that enum's order.
            val scene = TRTCCloudConstants.VideoEncMode.values()[mScene]
            // params: [resolution, bitrate, min bitrate]
            val params = VideoEncoderParamConfig.getVideoEncoderParam(hq, scene)
            // Maps the stored resolution to its label and finds it in the list. indexOf gives -1
            // when the label is not one of the five entries.
            mResolution = mResolutionItems.indexOf(VideoEncoderParamConfig.getVideoResolution(params[0]))
            mSpinnerResolution?.setSelection(mResolution)
            // Bitrates are matched as text, so only multiples of 100 in 100..3000 resolve to a
            // valid index.
            mBitrate = mBitrateItems.indexOf(params[1].toString())
            mSpinnerBitrate?.setSelection(mBitrate)
            mMinBitrate = mBitrateItems.indexOf(params[2].toString())
            mSpinnerMinBitrate?.setSelection(mMinBitrate)
        }
    }

    /**
     * Both adapters reference the given list directly, so adding to it later would show up in the
     * spinner.
     */
    private fun setSpinnerData(spinner: Spinner, list: MutableList<String>, listener: AdapterView.OnItemSelectedListener) {
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_item, list)
        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice)
        spinner.adapter = adapter
        spinner.onItemSelectedListener = listener
    }

    private fun getSpinnerText(spinner: Spinner, position: Int): String {
        // The cast holds because every adapter here is built from a list of String. The position
        // must be a valid index or the adapter lookup fails.
        return spinner.adapter.getItem(position) as String
    }

    /**
     * Relies on every index field already being set by the selection callbacks and onChanged;
     * onSave runs no check of its own.
     */
    private fun onSave() {
        val scene = getSpinnerText(mSpinnerScene!!, mScene)
        val quality = getSpinnerText(mSpinnerQuality!!, mQuality)
        val resolution = getSpinnerText(mSpinnerResolution!!, mResolution)
        val bitrate = getSpinnerText(mSpinnerBitrate!!, mBitrate)
        val minBitrate = getSpinnerText(mSpinnerMinBitrate!!, mMinBitrate)
        ToastUtil.Long("已保存「$scene-$quality-$resolution-$bitrate-$minBitrate」")
        val hq = mQuality == 0
        val videoScene = TRTCCloudConstants.VideoEncMode.values()[mScene]
        // Resolution goes back through getResolution from its label. The bitrates parse cleanly
        // because every bitrate item is a plain decimal string.
        VideoEncoderParamConfig.saveVideoEncoderParam(hq, videoScene, VideoEncoderParamConfig.getResolution(resolution), Integer.parseInt(bitrate), Integer.parseInt(minBitrate))
    }
}
