/*
 * Tracks one TRTC speed test. beginTest resets state and records a start time, addProgressResult
 * folds in each result, and timeout, manualStop, noNetWork or toPush end the test. The first good
 * result, and each ending, report the elapsed time, an outcome label and the lowest quality value
 * seen to LiveStat. Only one report is sent per start, because stat clears startTime after
 * reporting. isValid says whether a result can be read, and isInTest whether a test is running.
 */
package qsbk.app.live.presenter.stream.trtc

import android.os.SystemClock

import com.tencent.trtc.TRTCCloudDef

import qsbk.app.live.stat.LiveStat

open class TRTCSpeedTestResultWrapper {

    /**
     * 测速进度
     */
    private var testProgress = 0

    /**
     * 是否在测速中
     */
    private var isInTest = false

    /**
     * 是否可用，即是否有结果
     */
    private var isValid = false

    /**
     * 开始时间
     */
    private var startTime = 0L

    /**
     * Smallest raw quality value received so far; it is null before the first result and is
     * reported as "0" then.
     */
    private var q: Int? = null

    /**
     * Only moves upward: from Bad to Poor, or from either to Good; reset returns it to Bad.
     */
    private var quality: Quality = Quality.Bad

    fun getTestProgress():Int {
        return testProgress
    }

    fun setTestProgress( testProgress:Int) {
        this.testProgress=testProgress
    }

    fun isInTest(): Boolean {
        return isInTest
    }

    fun setInTest( isInTest:Boolean) {
         this.isInTest=isInTest
    }

    fun isValid():Boolean {
        return isValid
    }

    fun setValid( isValid:Boolean) {
        this.isValid=isValid
    }

    fun getStartTime():Long {
        return startTime
    }

    fun setStartTime( startTime:Long) {
        this.startTime=startTime
    }

    fun getQ():Int? {
        return q
    }

    fun setQ( q:Int?) {
        this.q=q
    }

    fun isGoodQuality():Boolean {
        return quality == Quality.Good
    }

    fun isJustOk():Boolean {
        // Poor means at least one Poor or Bad result arrived and no Excellent or Good one.
        return quality == Quality.Poor
    }

    fun addProgressResult(
        currentResult: TRTCCloudDef.TRTCSpeedTestResult?,
        finishedCount: Int,
        totalCount: Int
    ) {
        if (currentResult != null) {
            // Example: results with quality 3, then 1, then 2 leave q at 1.
            q = q?.let {
                if (currentResult.quality < it) currentResult.quality else it
            } ?: run {
                currentResult.quality
            }
            if (TRTCCloudDef.TRTC_QUALITY_Excellent == currentResult.quality
                || TRTCCloudDef.TRTC_QUALITY_Good == currentResult.quality
            ) {
                // 质量良好，上报测速结果
                quality = Quality.Good
                // The first good result reports at once and clears startTime, so the report on
                // completion is skipped.
                stat(State.NORMAL)
            } else if (TRTCCloudDef.TRTC_QUALITY_Poor == currentResult.quality
                || TRTCCloudDef.TRTC_QUALITY_Bad == currentResult.quality
            ) {
                if (quality == Quality.Bad) {
                    quality = Quality.Poor
                }
            }
        }
        // Integer percentage: 1 of 3 gives 33 and 3 of 3 gives 100. A null result still advances
        // progress and marks the wrapper valid.
        testProgress = finishedCount * 100 / totalCount
        isValid = true
        if (finishedCount == totalCount) {
            // == 测速结束
            isInTest = false
            stat(State.NORMAL)
        }
    }

    fun beginTest() {
        reset()
        // Progress starts at 1 rather than 0, which sets a started test apart from the reset
        // state.
        testProgress = 1
        isInTest = true
        startTime = SystemClock.elapsedRealtime()
    }

    fun toPush() {
        // isInTest keeps its current value here.
        isValid = false
        stat(State.NORMAL)
    }

    fun noNetWork() {
        isValid = true
        isInTest = false
        stat(State.NORMAL)
    }

    fun reset() {
        quality = Quality.Bad
        q = null
        testProgress = 0
        isValid = false
        startTime = 0
    }

    fun timeout() {
        isValid = true
        isInTest = false
        stat(State.TIMEOUT)
    }

    fun manualStop() {
        isValid = true
        isInTest = false
        stat(State.MANUAL)
    }

    private fun stat(state: State) {
        // startTime is 0 after reset or an earlier report, and nothing is sent then.
        if (startTime == 0L) return
        val duration = SystemClock.elapsedRealtime() - startTime
        val stateStr = when (state) {
            State.TIMEOUT -> {
                "超时"
            }
            State.MANUAL -> {
                "取消测速"
            }
            else -> {
                "正常"
            }
        }
        // Duration is in milliseconds, measured with elapsedRealtime.
        LiveStat.statSpeedTest(duration, stateStr, q?.toString() ?: "0")
        startTime = 0
    }

    sealed interface Quality {
        object Good : Quality
        object Poor : Quality
        object Bad : Quality
    }

    sealed class State {
        object NORMAL : State()
        object TIMEOUT : State()
        object MANUAL : State()
    }
}
