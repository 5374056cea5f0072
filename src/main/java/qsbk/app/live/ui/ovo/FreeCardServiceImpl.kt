/*
 * Router-registered service that lets other modules push free card counts into FreeCardCache for
 * the signed-in user; init only logs.
 */
package qsbk.app.live.ui.ovo

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route

import qsbk.app.core.arouter.ARouterConstants
import qsbk.app.core.arouter.FreeCardService
import qsbk.app.core.utils.LogUtils

@Route(path = ARouterConstants.Path.Live.SERVICE_FREE_CARD)
class FreeCardServiceImpl : FreeCardService {

    companion object {
        const val TAG = "FreeCardServiceImpl"
    }

    override fun init(context: Context?) {
        LogUtils.d(TAG, "FreeCardServiceImpl init() called")
    }

    override fun update(type: String, count: Int) {
        // Goes through the current-user overload, so nothing is stored when no user is signed in.
        FreeCardCache.cache(type, count)
    }
}
