/*
 * Fakes speed-test results for the test server. When the test environment is active and
 * PrefKeys.debugSpeedResult is positive, it launches a coroutine on the activity's lifecycleScope
 * instead of the real test. The coroutine sends four results, one every 2 seconds, each with
 * quality set to that preference. Otherwise both start and stop go to the parent.
 */
package qsbk.app.live.presenter.stream.trtc

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.tencent.trtc.TRTCCloudDef

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import qsbk.app.core.net.UrlSwitcher
import qsbk.app.core.utils.PrefKeys

/**
 * 为测试服配置假数据
 */
class TRTCLivePushFakePresenter(activity: FragmentActivity) : TRTCLivePushStreamMediaPresenter(activity) {

    /**
     * 模拟返回数据的任务
     */
    var fakeSpeedTest: Job? = null

    override fun startSpeedTest() {
        if (UrlSwitcher.isInTestEnvironment() && PrefKeys.debugSpeedResult > 0) {
            postFakeData()
        } else {
            super.startSpeedTest()
        }
    }

    override fun stopSpeedTest() {
        if (UrlSwitcher.isInTestEnvironment() && PrefKeys.debugSpeedResult > 0) {
            fakeSpeedTest?.cancel()
        }
        // The parent's stop runs in both modes, after any fake job is cancelled.
        super.stopSpeedTest()
    }

    private fun postFakeData() {
        // Tied to lifecycleScope, so the fake results also stop when the activity's lifecycle
        // ends.
        fakeSpeedTest = activity.lifecycleScope.launch {
            for (index in 0 until 4) {
                delay(2000)
                val result = TRTCCloudDef.TRTCSpeedTestResult()
                result.quality = PrefKeys.debugSpeedResult

                // Reports progress as 1 of 4 through 4 of 4, the last one after about 8 seconds.
                onSpeedTestCallback(result, index + 1, 4)
            }
        }
    }
}
