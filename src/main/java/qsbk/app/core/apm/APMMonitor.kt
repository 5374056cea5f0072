/*
 * Fetches the APMProvider registered with ARouter and, when present, calls its executeKOOM.
 */
package qsbk.app.core.apm

import com.alibaba.android.arouter.launcher.ARouter

object APMMonitor {

    fun start(){
        var apMProvider = ARouter.getInstance().navigation(APMProvider::class.java)
        apMProvider?.executeKOOM()
    }

}
