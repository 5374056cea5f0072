/*
 * Extension helpers for Android views: shared LinearLayout params, property reset, cursor
 * drawable, visibility and enabled toggles, touch-area routing, Activity lookup, lifecycle-bound
 * delayed tasks, screen and parent coordinates, and rounded-corner clipping. The visibility
 * setters are null-tolerant and return the receiver, so calls can be chained. Each setter reports
 * a change to VdsAgent only when the visibility actually changes. The recursive setVisible and the
 * toggle overloads build on those setters.
 */
@file:JvmName("ViewExt")

package qsbk.app.core.ext

import android.app.Activity
import android.content.ContextWrapper
import android.graphics.Outline
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.os.Build
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.growingio.android.sdk.autoburry.VdsAgent
import java.lang.reflect.Field

/**
 * View的扩展
 */

val linearParamsMatchWrap = LinearLayout.LayoutParams(
    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
    android.view.ViewGroup.LayoutParams.WRAP_CONTENT
)
/**
 * Each of these vals is one LayoutParams instance shared by every caller. Changing a field on it
 * changes it for all views that use it.
 */
val linearParamsWrapWrap = LinearLayout.LayoutParams(
    android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
    android.view.ViewGroup.LayoutParams.WRAP_CONTENT
)
val linearParamsMatchMatch = LinearLayout.LayoutParams(
    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
    android.view.ViewGroup.LayoutParams.MATCH_PARENT
)


/**
 * 将View的属性恢复到初始值（合理的范围内）
 */
fun View?.resetProperties() {
    // A null receiver is ignored. Only scale, alpha and translation are reset, and each is written
    // only when it differs from its identity value.
    if (this == null) return
    if (scaleX != 1f)
        scaleX = 1f//获取/设置水平缩放比例。
    if (scaleY != 1f)
        scaleY = 1f//获取/设置垂直缩放比例。
    if (alpha != 1f)
        alpha = 1f//阿尔法透明度
    if (translationX != 0f)
        translationX = 0f//水平平移量
    if (translationY != 0f)
        translationY = 0f//垂直平移量
}

/**
 * 添加自定义的光标
 *
 * @param textCursorDrawable
 */
fun EditText.textCursor(textCursorDrawable: Int) {
    // On API 29 and above the public setter is used. Below that, the drawable resource id is
    // written into TextView's mCursorDrawableRes field by reflection. Any failure there is
    // swallowed, so the cursor simply stays unchanged.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        textCursorDrawable.let {
            setTextCursorDrawable(it)
        }
    } else {
        try {
            // 获取EditText的光标属性
            val f: Field = android.widget.TextView::class.java.getDeclaredField("mCursorDrawableRes")
            // 设置mCursorDrawableRes属性可访问
            f.isAccessible = true
            f.set(this, textCursorDrawable)
        } catch (e: Exception) {
        }
    }
}


/**
 * 是否显示扩展属性
 */
fun View?.extIsVisible(): Boolean {
    return if (this == null) {
        false
    } else visibility == View.VISIBLE
}

/**
 * 是否隐藏扩展属性
 */
fun View?.extIsGone(): Boolean {
    return if (this == null) {
        true
    } else visibility == View.GONE
}

/**
 * 显示扩展属性
 */
fun <T : View?> T.extVisible(): T? {
    // The view and VdsAgent are updated only when the state differs. The receiver, including null,
    // is returned for chaining.
    if (this != null && this@extVisible.visibility != View.VISIBLE) {
        this@extVisible.visibility = View.VISIBLE
        VdsAgent.onSetViewVisibility(this@extVisible, View.VISIBLE)
    }
    return this
}

/**
 * 隐藏扩展属性
 */
fun <T : View?> T.extInvisible(): T? {
    if (this != null && this@extInvisible.visibility != View.INVISIBLE) {
        this@extInvisible.visibility = View.INVISIBLE
        VdsAgent.onSetViewVisibility(this@extInvisible, View.INVISIBLE)
    }
    return this
}

/**
 * 隐藏扩展属性
 */
fun <T : View?> T.extGone(): T? {
    if (this != null && this@extGone.visibility != View.GONE) {
        this@extGone.visibility = View.GONE
        VdsAgent.onSetViewVisibility(this@extGone, View.GONE)
    }
    return this
}

fun <T : View?> T.extInvisible(visible: Boolean): T? {
    // true makes the view VISIBLE and false makes it INVISIBLE. In the extGone overload below,
    // false makes it GONE instead.
    return if (this == null) this else if (visible) this.extVisible() else this.extInvisible()
}

fun <T : View?> T.extGone(visible: Boolean): T? {
    return if (this == null) this else if (visible) this.extVisible() else this.extGone()
}

/**
 * 恢复View的事件触发
 * @receiver View?
 * @return T?
 */
fun <T : View?> T.extEnable(): T? {
    if (this@extEnable == null) return this
    if (!this@extEnable!!.isEnabled) {
        this@extEnable!!.isEnabled = true
    }
    return this@extEnable
}

/**
 * 屏蔽View的事件触发
 * @receiver View?
 * @return T?
 */
fun <T : View?> T.extDisable(): T? {
    if (this@extDisable == null) return this
    if (this@extDisable!!.isEnabled) {
        this@extDisable!!.isEnabled = false
    }
    return this@extDisable
}

/**
 * 设置内部和外部点击事件
 */
fun View?.setContentViewOutAreaClickAction(
    contentView: View,
    contentAction: () -> Unit,
    outsideAction: () -> Unit
) {
    // The listener runs on every touch event of a gesture (down, move, up), so either action can
    // fire several times. A null event is treated as the point (0,0). An exception thrown by an
    // action is printed and not rethrown.
    this?.setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            val rawX = event?.rawX ?: 0f
            val rawY = event?.rawY ?: 0f
            if (isTouchPointInView(contentView, rawX, rawY)) {
                //内部区域
                try {
                    contentAction()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Returning false lets touches inside the content reach the normal handling.
                // Touches outside are consumed by returning true.
                return false
            } else {
                //外部区域
                try {
                    outsideAction()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
        }
    })
}

/**
 * 根据View获取坐标位置：触摸点缺点坐标的坐标 left、top 、right、bottom
 * @param view View
 * @param x Float
 * @param y Float
 * @return Boolean
 */
fun isTouchPointInView(view: View, x: Float, y: Float): Boolean {
    // Raw screen coordinates are compared against the view's screen position plus its measured
    // size, with inclusive edges. For example, a view at (100,200) measuring 50x40 accepts points
    // with x from 100 to 150 and y from 200 to 240.
    val location = IntArray(2)
    //获取View距离屏幕的位置
    view.getLocationOnScreen(location)
    val left = location[0]
    val top = location[1]
    //右边的位置
    val right = left + view.measuredWidth
    //底部的位置
    val bottom = top + view.measuredHeight
    //判断，落点坐标是否再View的范围内
    return y >= top && y <= bottom && x >= left && x <= right
}

/**
 * 获取View所在的Activity
 * @receiver View
 * @return Activity
 */
fun View.extGetActivity(): FragmentActivity? {
    // The loop unwraps ContextWrapper layers until it finds a FragmentActivity. A plain Activity
    // is only logged, and the unwrapping continues. If nothing matches, the lookup repeats on the
    // parent view, and it returns null once the parent is not a View.
    var context = context
    while (context is ContextWrapper) {
        if (context is FragmentActivity) {
            return context
        } else if (context is Activity) {
            Log.w("getActivity", "this Activity need be a FragmentActivity " + context.javaClass.simpleName)
        }
        context = context.getBaseContext()
    }
    val parent = parent
    return if (parent is View) {
        parent.extGetActivity()
    } else {
        null
    }
}

/**
 * 安全使用View延迟操作，保证执行任务时界面未销毁的。
 * 可以解决：1、当当前页面关闭或销毁，仍然执行View的任务时，可能空异常
 * @receiver View?
 * @param delayMillis Long
 * @param task Function0<Unit>
 */
fun View?.postDelayedSafely(owner: LifecycleOwner,delayMillis: Long,task: () -> Unit) {
    // Nothing is posted when the receiver is null or the owner is already DESTROYED.
    val view = this@postDelayedSafely ?: return
    if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
        return
    }
    try {
        // 同一个Runnable实例，销毁时才能移除已投递的任务
        val runnable = Runnable { task() }
        // When the owner reaches onDestroy, the pending runnable is removed, so the task does not
        // run after destruction.
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                view.removeCallbacks(runnable)
            }
        })
        view.postDelayed(runnable, delayMillis)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * 递归设置View和子视图View可见性
 * @param view View
 * @param inVisible Boolean：ture 显示，false 隐藏
 */
fun setVisible(view: View, inVisible: Boolean) {
    // Hiding uses INVISIBLE, not GONE, so hidden views keep their layout space. The same state is
    // applied to every descendant, depth first.
    if (inVisible) {
        view.extVisible()
    } else {
        view.extInvisible()
    }
    // 如果视图是ViewGroup，循环它的子视图
    if (view !is ViewGroup) {
        return
    }
    val childCount = view.childCount
    if (childCount > 0) {
        for (index in 0 until childCount) {
            val childView = view.getChildAt(index)
            setVisible(childView, inVisible)
        }
    }
}

/**
 * 获取View位置的坐标
 */
/**
 * 获取坐标位置
 */
fun View.getPointFOnScreen(): PointF {
    val location = IntArray(2)
    //获取View距离屏幕的位置
    this@getPointFOnScreen.getLocationOnScreen(location)
    val point = Point(location[0], location[1])
    return PointF(point)
}

/**
 * 获取中心点位置
 * 在屏幕的位置
 * @receiver View
 * @return PointF
 */
fun View.getCenterPointFOnScreen(): PointF {
    val location = IntArray(2)
    //获取View距离屏幕的位置
    this@getCenterPointFOnScreen.getLocationOnScreen(location)
    // `2.toFloat()` makes both divisions floating point. For example, a view at (100,200) with
    // width 50 and height 41 gives the center (125, 220.5).
    return PointF(
        location[0] + this@getCenterPointFOnScreen.width / 2.toFloat(),
        location[1] + this@getCenterPointFOnScreen.height / 2.toFloat()
    )
}
//在父View的位置
fun View.getPointF(): PointF {
    // The view's left and top edges in its parent's coordinates, which exclude translation.
    return PointF(left.toFloat(), top.toFloat())
}
//在父View的位置
fun View.getCenterPointF(): PointF {
    return PointF(left + width/ 2f, top + height/ 2f)
}
fun View.getParentView():ViewGroup? {
    return this.parent as? ViewGroup
}

/**
 * Android5.0以上使用，设置圆角
 */
fun View.setCornerAfterLollipop(radius: Int) {
    val view = this@setCornerAfterLollipop
    // Below API 21, or for a radius of 0 or less, the view is left unchanged.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
        return
    }
    if (radius <= 0) {
        return
    }
    view.outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            val rect = Rect()
            view.getDrawingRect(rect)
            // The outline rectangle starts at 0,0 and takes the width and height of the drawing
            // rect, so scroll offsets do not shift it. For example, a drawing rect of
            // (0,30,200,130) gives Rect(0,0,200,100).
            outline.setRoundRect(Rect(0, 0, rect.right - rect.left - 0, rect.bottom - rect.top - 0), radius.toFloat())
        }
    }
    // Clipping to the outline is what cuts the view's content to the rounded shape.
    view.clipToOutline = true
}
