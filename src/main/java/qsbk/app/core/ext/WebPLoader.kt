/*
 * Repeatedly loads an animated WebP image into a SimpleDraweeView, running the load again every
 * interval milliseconds until playCount loads have run or the owner's lifecycle ends. Callers fill
 * a Params builder obtained from of(). build() then validates it and registers the loader as a
 * lifecycle observer, and load() starts the cycle. Each reload is scheduled in the owner's
 * lifecycleScope, so pending reloads are cancelled when that lifecycle is destroyed.
 */
package qsbk.app.core.ext

import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import qsbk.app.core.utils.AppUtils

class WebPLoader private constructor(val params: Params) : DefaultLifecycleObserver {

    private var count = 0

    /**
     * Validation runs inside build(), so a missing owner, image view or URL throws
     * IllegalArgumentException before any loading starts.
     */
    init {
        if (params.owner == null) {
            throw IllegalArgumentException("owner must not null.")
        }
        if (params.imageView == null) {
            throw IllegalArgumentException("imageView must not null.")
        }
        if (params.urlString == null) {
            throw IllegalArgumentException("uri must not null.")
        }
        params.owner!!.lifecycle.addObserver(this)
    }

    /**
     * With playCount 3, the first and second calls each schedule another load. The third sees
     * count equal to playCount and stops. The default of Int.MAX_VALUE keeps repeating until the
     * lifecycle ends.
     */
    fun load() {
        count++
        val controller = Fresco.newDraweeControllerBuilder()
            .setUri(params.urlString)
            .setAutoPlayAnimations(true) // 设置自动播放
            .build()
        val hierarchy = params.imageView?.hierarchy
        // Zero means no placeholder, and the hierarchy's current placeholder is left unchanged.
        if (params.placeholderRes != 0) {
            hierarchy?.setPlaceholderImage(params.placeholderRes)
            params.imageView?.setHierarchy(hierarchy)
        }
        // A zero fade stops each reload from visibly fading in.
        hierarchy?.setFadeDuration(0)
        params.imageView?.controller = controller

        AppUtils.getInstance().imageProvider.loadWebpImage(params.imageView as ImageView?, params.urlString)

        // reload again after the configured interval
        if (count < params.playCount) params.owner?.apply {
            lifecycleScope.launch {
                delay(params.interval)
                load()
            }
        }

    }

    companion object {
        @JvmStatic
        fun of() = Params()
    }

    class Params {
        internal var imageView: SimpleDraweeView? = null
        internal var owner: LifecycleOwner? = null
        internal var placeholderRes: Int = 0
        internal var urlString: String? = null
        /**
         * Delay between loads in milliseconds, passed straight to delay().
         */
        internal var interval: Long = 1_000
        internal var playCount: Int = Int.MAX_VALUE

        fun lifecycleOwner(owner: LifecycleOwner): Params {
            this.owner = owner
            return this
        }

        fun imageView(imageView: SimpleDraweeView): Params {
            this.imageView = imageView
            return this
        }

        fun placeholderRes(placeholderRes: Int): Params {
            this.placeholderRes = placeholderRes
            return this
        }

        fun uri(urlString: String): Params {
            this.urlString = urlString
            return this
        }

        fun interval(interval: Long): Params {
            this.interval = interval
            return this
        }

        fun playCount(count: Int): Params {
            this.playCount = count
            return this
        }


        fun build(): WebPLoader = WebPLoader(this)

    }

}
