/*
 * Wraps a host that can find views by id (an activity, fragment, view or window) and offers
 * chainable setters for text, images, backgrounds, visibility, enabled state and click, long-click
 * and touch listeners. Subclasses supply context() and findViewById(), and every setter resolves
 * its view through getViewOrNull, which caches each found view in a SparseArray keyed by id. A
 * setter whose view is missing does nothing; the listener setters also log the miss. Once
 * bindLifecycle has registered an owner, that owner's destruction empties the cache.
 */
package qsbk.app.core.widget.viewhelper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.util.SparseArray
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.facebook.common.util.UriUtil
import com.facebook.drawee.view.SimpleDraweeView

import java.util.Locale

import kotlin.jvm.JvmStatic

import qsbk.app.core.ext.extGone
import qsbk.app.core.ext.extInvisible
import qsbk.app.core.ext.extVisible
import qsbk.app.core.ext.load
import qsbk.app.core.ext.triggerDelay
import qsbk.app.core.ext.triggerLastTime

abstract class ViewHelper : DefaultLifecycleObserver {

    companion object {
        @JvmStatic
        fun of(obj: Any): ViewHelper {
            // The subclass is chosen by the runtime type of obj, and anything other than these
            // four kinds throws RuntimeException.
            return when (obj) {
                is ComponentActivity -> ActivityViewHelper(obj)
                is Fragment -> FragmentViewHelper(obj)
                is View -> CommonViewHelper(obj)
                is Window -> WindowViewHelper(obj)
                else -> throw RuntimeException("$obj is not support!")
            }
        }
    }

    abstract fun context(): Context

    abstract fun <T : View> findViewById(viewId: Int): T?

    /**
     * 给定Lifecycle便于监听界面的生命周期，从而及时处理一些逻辑。
     */
    protected fun bindLifecycle(owner: LifecycleOwner) {
        // Registers this helper as an observer so onDestroy below runs when the owner is
        // destroyed; without this call the cache is never cleared.
        owner.lifecycle.addObserver(this)
    }

    // region View
    private val views: SparseArray<View> = SparseArray()

    /**
     * 通过viewId获取布局中的View。
     * 若对应View不存在则会抛出异常。
     */
    fun <T : View> getView(viewId: Int): T {
        // checkNotNull throws IllegalStateException naming the id when the lookup returns null.
        return checkNotNull(getViewOrNull(viewId)) { "No view found with id $viewId" }
    }

    /**
     * 通过viewId获取布局中的View。
     * 若对应View不存在则会返回null。
     */
    fun <T : View> getViewOrNull(viewId: Int): T? {
        // The cache is tried first, then findViewById, and only a non-null result is stored, so a
        // missing id is searched again on every call. A cached view keeps being returned until
        // clear() runs, even if the layout has since changed.
        return (views[viewId] ?: findViewById<T>(viewId)?.also { views.put(viewId, it) }) as? T
    }

    /**
     * 通过viewId获取布局中的View。
     * 不优先通过缓存查找
     */
    fun <T : View> findView(viewId: Int): T? {
        // Neither reads nor fills the cache, so it always reflects the current layout.
        return findViewById<T>(viewId)
    }

    /**
     * 设置TextView的文本内容
     */
    open fun setText(viewId: Int, value: CharSequence?): ViewHelper {
        getViewOrNull<TextView>(viewId)?.text = value
        return this
    }

    /**
     * 设置TextView的文本
     */
    open fun setText(viewId: Int, strId: Int): ViewHelper {
        getViewOrNull<TextView>(viewId)?.setText(strId)
        return this
    }

    /**
     * 设置TextView的文本颜色
     */
    open fun setTextColor(viewId: Int, color: Int): ViewHelper {
        getViewOrNull<TextView>(viewId)?.setTextColor(color)
        return this
    }

    /**
     * 设置TextView的文本颜色
     */
    open fun setTextColorRes(viewId: Int, colorRes: Int): ViewHelper {
        // The colour resource is resolved through context() before being applied.
        getViewOrNull<TextView>(viewId)?.setTextColor(ContextCompat.getColor(context(), colorRes))
        return this
    }

    /**
     * 设置ImageView图片
     */
    open fun setImageResource(viewId: Int, imageResId: Int): ViewHelper {
        getViewOrNull<ImageView>(viewId)?.setImageResource(imageResId)
        return this
    }

    open fun setImageDrawable(viewId: Int, drawable: Drawable?): ViewHelper {
        getViewOrNull<ImageView>(viewId)?.setImageDrawable(drawable)
        return this
    }

    open fun setImageBitmap(viewId: Int, bitmap: Bitmap?): ViewHelper {
        getViewOrNull<ImageView>(viewId)?.setImageBitmap(bitmap)
        return this
    }

    open fun setImageUri(viewId: Int, uriString: String, placeholderResourceId: Int = 0): ViewHelper {
        // The view is fetched as a plain View and type-checked, so a missing view or one that is
        // not a SimpleDraweeView is skipped without logging.
        val imageView = getViewOrNull<View>(viewId)
        if (imageView is SimpleDraweeView) {
            imageView.load(Uri.parse(uriString), placeholderResourceId)
        }
        return this
    }

    open fun setImageUri(viewId: Int, uri: Uri, placeholderResourceId: Int = 0): ViewHelper {
        val imageView = getViewOrNull<View>(viewId)
        if (imageView is SimpleDraweeView) {
            imageView.load(uri, placeholderResourceId)
        }
        return this
    }

    open fun setImageUri(viewId: Int, resourceId: Int, placeholderResourceId: Int = 0): ViewHelper {
        val imageView = getViewOrNull<View>(viewId)
        if (imageView is SimpleDraweeView) {
            // Fresco's UriUtil turns the resource id into a resource uri, so the drawee loads it
            // through the same path as a remote image.
            imageView.load(UriUtil.getUriForResourceId(resourceId), placeholderResourceId)
        }
        return this
    }

    /**
     * 设置View的背景
     */
    open fun setBackgroundColor(viewId: Int, color: Int): ViewHelper {
        getViewOrNull<View>(viewId)?.setBackgroundColor(color)
        return this
    }

    /**
     * 设置View的背景
     */
    open fun setBackgroundResource(viewId: Int, backgroundRes: Int): ViewHelper {
        getViewOrNull<View>(viewId)?.setBackgroundResource(backgroundRes)
        return this
    }

    /**
     * View的visibility = VISIBLE
     */
    open fun setVisible(viewId: Int): ViewHelper {
        getViewOrNull<View>(viewId)?.extVisible()
        return this
    }

    /**
     * View的visibility = INVISIBLE
     */
    open fun setInvisible(viewId: Int): ViewHelper {
        getViewOrNull<View>(viewId)?.extInvisible()
        return this
    }

    /**
     * View的visibility = GONE
     */
    open fun setGone(viewId: Int): ViewHelper {
        getViewOrNull<View>(viewId)?.extGone()
        return this
    }

    /**
     * 设置View的启用状态
     */
    open fun setEnabled(viewId: Int, isEnabled: Boolean): ViewHelper {
        getViewOrNull<View>(viewId)?.isEnabled = isEnabled
        return this
    }

    /**
     * 设置View的背景
     */
    open fun setBackground(viewId: Int, resourceId: Int): ViewHelper {
        // A resourceId of 0 leaves the current background untouched, whereas setBackgroundResource
        // above passes 0 through, which in Android removes the background.
        if (resourceId != 0) {
            getViewOrNull<View>(viewId)?.setBackgroundResource(resourceId)
        }
        return this
    }

    /**
     * 设置View的背景
     */
    open fun setBackground(viewId: Int, drawable: Drawable?): ViewHelper {
        // A null drawable likewise leaves the existing background in place.
        if (drawable != null) {
            val view = getViewOrNull<View>(viewId)
            // View.setBackground exists only from API 16, so older versions fall back to
            // setBackgroundDrawable.
            if (android.os.Build.VERSION.SDK_INT < 16) {
                view?.setBackgroundDrawable(drawable)
            } else {
                view?.background = drawable
            }
        }
        return this
    }

    /**
     * 清除View的点击事件
     */
    open fun clearOnClickListener(id: Int): ViewHelper {
        getViewOrNull<View>(id)?.apply {
            setOnClickListener(null)
        }
        return this
    }

    /**
     * 设置View的点击事件
     */
    open fun setOnClickListener(id: Int, listener: View.OnClickListener?): ViewHelper {
        // Delegates with throttling off, so the listener is installed directly.
        return setOnClickListener(id, false, listener)
    }

    /**
     * 设置View的点击事件
     */
    open fun setOnClickListener(
        id: Int,
        isThrottle: Boolean = false,
        listener: View.OnClickListener?
    ): ViewHelper {
        val target: View? = getViewOrNull<View>(id)
        if (target != null) {
            if (isThrottle) {
                // The throttle window is fixed at 1000 ms, and both it and the last accepted time
                // are kept on the view itself through the triggerDelay and triggerLastTime
                // extensions.
                target.triggerDelay = 1000L
                target.setOnClickListener {
                    // 距上次触发超过triggerDelay才响应点击
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    // Example: after a click is accepted at 5000 ms, a click at 5600 gives 600 <
                    // 1000 and is dropped, while one at 6000 gives 1000 and fires, moving the last
                    // time to 6000. elapsedRealtime is monotonic, so wall-clock changes cannot
                    // reopen or block the window.
                    if (elapsedRealtime - target.triggerLastTime >= target.triggerDelay) {
                        target.triggerLastTime = elapsedRealtime

                        // With a null listener the throttled click is still swallowed and nothing
                        // runs.
                        listener?.onClick(it)
                    }
                }
            } else {
                // A null listener here replaces, and so removes, any listener already on the view.
                target.setOnClickListener(listener)
            }
        } else {
            logError("setOnClickListener: view is null, id = %d", id)
        }
        return this
    }


    /**
     * 设置View的点击事件
     */
    open fun setOnClickListener(
        id: Int,
        isThrottle: Boolean = false,
        block: ((View) -> Unit)? = null
    ): ViewHelper {
        getViewOrNull<View>(id)?.apply {
            // Unlike the listener overload, a null block leaves whatever click listener the view
            // already has in place.
            if (block != null) {
                if (isThrottle) {
                    triggerDelay = 1000L
                    this.setOnClickListener {
                        // 距上次触发超过triggerDelay才响应点击
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        if (elapsedRealtime - this.triggerLastTime >= this.triggerDelay) {
                            this.triggerLastTime = elapsedRealtime
                            block(it)
                        }
                    }
                } else {
                    setOnClickListener { block(it) }
                }
            }
        } ?: run {
            // apply returns the non-null view, so this branch runs only when the lookup failed.
            logError("setOnClickListener: view is null, id = %d", id)
        }
        return this
    }

    /**
     * 清除View的长按事件
     */
    open fun clearOnLongClickListener(id: Int): ViewHelper {
        getViewOrNull<View>(id)?.apply { setOnLongClickListener(null) }
        return this
    }

    /**
     * 设置View的长按事件
     */
    open fun setOnLongClickListener(id: Int, listener: View.OnLongClickListener?): ViewHelper {
        // setOnLongClickListener returns Unit, which is non-null, so the elvis branch runs only
        // when the view is missing.
        getViewOrNull<View>(id)?.setOnLongClickListener(listener) ?: run {
            logError("setOnLongClickListener: view is null, id = %d", id)
        }
        return this
    }

    /**
     * 设置View的长按事件
     */
    open fun setOnLongClickListener(
        id: Int,
        block: ((View) -> Boolean)? = null
    ): ViewHelper {
        getViewOrNull<View>(id)?.apply {
            // The block's Boolean is returned as the consumed flag for the long press; a null
            // block keeps the existing listener.
            block?.let { function1 -> setOnLongClickListener() { function1(it) } }
        } ?: run {
            logError("setOnClickListener: view is null, id = %d", id)
        }
        return this
    }

    /**
     * 设置OnTouchClickListener
     */
    open fun setOnTouchClickListener(id: Int, listener: View.OnTouchListener?): ViewHelper {
        getViewOrNull<View>(id)?.setOnTouchListener(listener)
            ?: run { logError("OnTouchListener: view is null, id = %d", id) }
        return this
    }

    private fun logError(format: String, vararg args: Any) {
        var message: String = format
        // Formatting happens only when there are arguments to insert, and String.format uses the
        // default locale.
        if (!TextUtils.isEmpty(format) && args.isNotEmpty()) {
            // A mismatched format specifier throws inside String.format; that is caught here, and
            // the log then reports the error text rather than crashing the caller.
            message = try {
                String.format(Locale.getDefault(), format, *args)
            } catch (e: java.lang.Exception) {
                "format「$format」, but occur an error: $e"
            }
        }
        Log.e("BaseViewHolder", message)
    }

    private fun clear() {
        views.clear()
    }

    // endregion

    // region Lifecycle
    override fun onDestroy(owner: LifecycleOwner) {
        // After the superclass callback, the cached views are dropped so they are not held after
        // the owner is destroyed.
        super.onDestroy(owner)
        clear()
    }
    // endregion
}
