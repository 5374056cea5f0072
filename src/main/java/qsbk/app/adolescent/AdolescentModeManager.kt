/*
 * Tracks a daily usage allowance for adolescent mode. It keeps the remaining milliseconds in
 * private SharedPreferences and runs a pausable countdown that ticks once per second. When the
 * allowance runs out it launches AdolescentModeRemindActivity with code 2, or with code 3 when the
 * current hour falls in the configured night window. Init restores the saved remaining time, then
 * either prepares a timer through checkAdolescentTimeout or pauses through stopRecordUseTime.
 * Callers then drive the timer with startRecordUseTime and stopRecordUseTime. A remaining time of
 * -1 marks an exhausted allowance, and KEY_ADOLESCENT_TODAY_LIMIT records when it ran out so a new
 * day can be detected.
 */
package qsbk.app.adolescent

import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import java.util.Calendar
import kotlin.LazyThreadSafetyMode
import kotlin.jvm.JvmStatic
import org.json.JSONObject
import qsbk.app.QsbkApp
import qsbk.app.business.mission.PauseableCountDownTimer
import qsbk.app.core.utils.LogUtils
import qsbk.app.utils.SharePreferenceUtils
import qsbk.app.utils.Statistic

object AdolescentModeManager {
    const val KEY_ADOLESCENT_TODAY_LIMIT = "key_adolescent_today_limit"
    const val KEY_ADOLESCENT_LEFT_TIME = "key_adolescent_left_time"
    const val KEY_ADOLESCENT_PASSWORD = "key_adolescent_password"
    private const val KEY_ADOLESCENT_TOGGLE = "key_adolescent_toggle"

    private const val KEY_LAST_SHOW_REMAIN_DIALOG_TIME = "key_last_show_remain_dialog_time"
    private const val KEY_LAST_TIME_DURATION = "key_last_time_duration"

    /**
     * Mirrors isAdolescentActive through postValue, so it can be set off the main thread; init and
     * saveAdolescentMode update it.
     */
    val isAdolescentActiveLiveData = MutableLiveData<Boolean>()

    /**
     * 青少年模式是否打开了
     */
    var isAdolescentActive = false

    /**
     * 夜间时段 (开始小时, 结束小时)  没有配置时为 null
     */
    private val nightTime: Pair<Int, Int>? get() {
        // Re-read from config on every access; optInt gives 0 for absent keys, so a config without
        // night keys yields (0, 0).
        val greenModeConfig = getGreenModeConfig()
        return if (greenModeConfig == null) null else Pair(
            greenModeConfig.optInt("night_begin"),
            greenModeConfig.optInt("night_end")
        )
    }

    /**
     * Created on first use without locking.
     */
    private val sharedPreferences: SharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        QsbkApp.getInstance()
            .getSharedPreferences("adolescent_mode_manager", Context.MODE_PRIVATE)
    }

    /**
     * Minutes from config (default 60) converted to milliseconds, e.g. 60 * 60 * 1000 = 3,600,000;
     * evaluated once per process.
     */
    private val CONFIG_TIME_DURATION by lazy { (getGreenModeConfig()?.optLong("time_duration", 60L) ?: 60L) * 60 * 1000 }

    /**
     * 配置的计时总时长
     */
    private var configTimeDuration = 0L

    /**
     * 本次计时的起始时间
     */
    private var initCountDownTime = 0L

    /**
     * 剩余使用时间  每次 tick 更新
     */
    private var leftUseTime = 0L
    private var countDownTimer: PauseableCountDownTimer? = null
    var firstAdolescentPassword = ""

    init {
        //可能是被杀掉的  如果有记录和还有之前记录则取记录中的时间  否则取初始时间
        configTimeDuration = CONFIG_TIME_DURATION
        // The saved remaining time is reused only if last run's duration equals the current one; a
        // change from 60 to 30 minutes restarts at 1,800,000 ms. A reused value may be -1
        // (exhausted).
        initCountDownTime = if (sharedPreferences.contains(KEY_ADOLESCENT_LEFT_TIME) && sharedPreferences.getLong(KEY_LAST_TIME_DURATION, -1L) == CONFIG_TIME_DURATION) {
            LogUtils.d(
                "AdolescentModeManagerCount",
                "KEY_ADOLESCENT_LEFT_TIME ${sharedPreferences.getLong(KEY_ADOLESCENT_LEFT_TIME, -1L)} "
            )
            sharedPreferences.getLong(KEY_ADOLESCENT_LEFT_TIME, -1L)
        } else {
            CONFIG_TIME_DURATION
        }

        // Stored so the next start can tell whether the configured duration changed.
        sharedPreferences.edit().putLong(KEY_LAST_TIME_DURATION,CONFIG_TIME_DURATION).apply()
        leftUseTime = initCountDownTime
        //是否打开了开关
        isAdolescentActive = SharePreferenceUtils.getSharePreferencesBoolValue(KEY_ADOLESCENT_TOGGLE)
        isAdolescentActiveLiveData.postValue(isAdolescentActive)
        if (isAdolescentActive) {
            checkAdolescentTimeout()
        } else {
            stopRecordUseTime()
        }
    }


    /**
     * 客户端检测是否超时
     */
    fun checkAdolescentTimeout(){
        val isToday =
            sharedPreferences.getLong(KEY_ADOLESCENT_TODAY_LIMIT, 0L).isTodayMS()
        LogUtils.d(
            "AdolescentModeManagerCount",
            "initCountDownTime $initCountDownTime  isToday $isToday"
        )

        // -1 is the sentinel written by onFinish.
        if (leftUseTime == -1L) {
            //时间用完了
            if (isToday) {
                //今天的时间已经用完  提示
                QsbkApp.mContext.let { AdolescentModeRemindActivity.launch(it, 2) }
            } else {
                //新的一天  应该重新计时  取配置的时间
                initCountDownTime = configTimeDuration
                leftUseTime = configTimeDuration
                startCountDownTimer(configTimeDuration)
            }
        } else {
            //还有剩余时间  直接取最近一次剩余时间启动计时
            startCountDownTimer(leftUseTime)
        }
    }

    private fun startCountDownTimer(millisInFuture: Long) {
        LogUtils.d("AdolescentModeManagerCount", "startCountDownTimer $millisInFuture")
        // Cancels any previous timer so only one counts down.
        countDownTimer?.cancel()

        countDownTimer = object : PauseableCountDownTimer(millisInFuture, 1000L) {
            override fun onFinish() {
                // The -1 sentinel and the finish timestamp let a later start tell "used up today"
                // from "new day".
                sharedPreferences.edit().putLong(KEY_ADOLESCENT_LEFT_TIME, -1).apply()
                leftUseTime = -1L
                sharedPreferences.edit().putLong(KEY_ADOLESCENT_TODAY_LIMIT, System.currentTimeMillis()).apply()
                LogUtils.d("AdolescentModeManagerCount","onFinish")
                countDownTimer?.cancel()
                countDownTimer = null
                // The night reminder takes precedence over the time-up reminder.
                if(isInNight()){
                    //夜晚提醒
                    QsbkApp.mContext.let { AdolescentModeRemindActivity.launch(it, 3) }
                }else if (isAdolescentActive) {
                    //时间用完提醒
                    QsbkApp.mContext.let { AdolescentModeRemindActivity.launch(it, 2) }
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // In memory only; it is persisted by stopRecordUseTime or onFinish.
                leftUseTime = millisUntilFinished
                // When night is detected the timer is nulled, so startRecordUseTime does nothing
                // until checkAdolescentTimeout or addAdolescentTime builds a new one.
                if (isInNight()) {
                    countDownTimer?.cancel()
                    countDownTimer = null
                    QsbkApp.mContext.let { AdolescentModeRemindActivity.launch(it, 3) }
                }
                LogUtils.d("AdolescentModeManagerCount", millisUntilFinished.toString())
            }
        }

    }
     fun emptyFun(){

     }


    /**
     * 打开关闭青少年模式 手动的
     */
    @JvmStatic
    fun saveAdolescentMode(isToggle: Boolean) {

        // The toggle lives in SharePreferenceUtils storage, not in this object's private
        // preferences.
        SharePreferenceUtils.setSharePreferencesValue(KEY_ADOLESCENT_TOGGLE, isToggle)
        isAdolescentActive = isToggle
        isAdolescentActiveLiveData.postValue(isAdolescentActive)
        if (isAdolescentActive) {
            //手动打开
            checkAdolescentTimeout()
        } else {
            stopRecordUseTime()
        }

        Statistic.getInstance().onEvent(QsbkApp.mContext, "teenagerMode", "operationType_var",if(isToggle) "enter" else "quit")
    }

    /**
     * 启动计时  开始使用  可控制启停
     */
    fun startRecordUseTime() {
        // Has no effect when no timer exists.
        if (isAdolescentActive) {
            LogUtils.d("AdolescentModeManagerCount", "startRecordUseTime ${countDownTimer}")
            countDownTimer?.start()
        }
    }

    /**
     * 停止计时
     */
    fun stopRecordUseTime() {
        LogUtils.d("AdolescentModeManagerCount", "stopRecordUseTime")
        // A null timer gives null, which is not false, so nothing is saved; a timer that is
        // already paused is also skipped, which keeps the stored time from being overwritten.
        if (countDownTimer?.isPaused == false) {
            sharedPreferences.edit().putLong(KEY_ADOLESCENT_LEFT_TIME, leftUseTime).apply()
            countDownTimer?.pause()
        }
    }

    /**
     * 增加使用时长   无论时间用没用完 只管加时间
     */
    fun addAdolescentTime() {
        val greenModeConfig = getGreenModeConfig()
        if (greenModeConfig != null) {
            // Re-reads the config on every call, unlike CONFIG_TIME_DURATION; nothing happens when
            // there is no config, and the new duration is not written to preferences here.
            configTimeDuration = greenModeConfig.optLong("time_duration", 60L) * 60 * 1000
            leftUseTime = configTimeDuration
            startCountDownTimer(configTimeDuration)
        }
    }

    /**
     * 是否在夜晚 不能使用
     */
    fun isInNight(): Boolean {
         if(isAdolescentActive){
             if(nightTime?.first != null && nightTime?.second != null){
                 val nowDate = Calendar.getInstance()
                 LogUtils.d(
                     "AdolescentModeManagerCount", "hour ${nowDate.get(Calendar.HOUR_OF_DAY)}" +
                             " nightStartTime ${nightTime?.first} " +
                             "nightEndTime ${nightTime?.second}  $nightTime")

                 // Example: begin 22, end 6 wraps midnight, so any hour outside 6 until 22 is
                 // night (23 and 3 are, 6 and 21 are not); begin 1, end 5 covers hours 1–4; equal
                 // values never match.
                 return if (nightTime?.first!! <= nightTime?.second!!) {
                     nowDate.get(Calendar.HOUR_OF_DAY) in nightTime?.first!! until nightTime?.second!!
                 } else {
                     nowDate.get(Calendar.HOUR_OF_DAY) !in nightTime?.second!! until nightTime?.first!!
                 }
             }
         }
        return false
    }

    /**
     * 是否每日提醒
     */
    fun needShowRemindDialog(): Boolean {
        // With no config, show_dialog counts as true; the dialog is still suppressed once
        // recordRemindDialogShow has run today.
        return (getGreenModeConfig()?.optBoolean("show_dialog")
            ?: true) && !sharedPreferences.getLong(
            KEY_LAST_SHOW_REMAIN_DIALOG_TIME,
            0L
        ).isTodayMS()
    }

    /**
     * 记录当天提醒
     */
    fun recordRemindDialogShow() {
        sharedPreferences.edit().putLong(KEY_LAST_SHOW_REMAIN_DIALOG_TIME, System.currentTimeMillis())
            .apply()
    }

    /**
     * In minutes. 60 applies only when the config is absent; a config without the key yields 0
     * from optLong.
     */
    fun getAdolescentTimeDuration(): Long =  getGreenModeConfig()?.optLong("time_duration") ?: 60L //最小时间单位 分钟

    /**
     * A config without the key yields 0 rather than 22.
     */
    fun getAdolescentNightBegin(): Int = getGreenModeConfig()?.optInt("night_begin") ?: 22 //夜晚时间

    /**
     * A config without the key yields 0 rather than 6.
     */
    fun getAdolescentNightEnd(): Int = getGreenModeConfig()?.optInt("night_end") ?: 6 //夜晚结束时间

    private fun getGreenModeConfig(): JSONObject? {
        return if (QsbkApp.indexConfig().has("green_mode_config")) {
            QsbkApp.indexConfig().optJSONObject("green_mode_config")
        } else {
            null
        }
    }

}
