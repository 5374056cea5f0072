package qsbk.app.core.apm

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * Function: arouter的apm对外接口
 */
interface APMProvider : IProvider {

    /**
     * Called from APMMonitor.start once ARouter finds an implementation of this interface.
     */
    fun executeKOOM()

    /**
     * @param event 上传事件
     * @param content 上传内容
     */
    fun upload(event:String?, content:String?)

}
