package qsbk.app.core.arouter

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * 免费卡对外接口
 */
interface FreeCardService : IProvider {
    /**
     * 更新免费卡
     */
     fun update(type:String,count:Int)
}
