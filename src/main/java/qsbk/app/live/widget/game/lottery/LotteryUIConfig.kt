/*
 * Holds the image URLs that skin a lottery game widget. It reports whether the skin is usable,
 * builds a progress-bar drawable from two of those images, and warms the bitmap cache for the card
 * and ten-draw button images. `loadProgressBar` runs in the activity's `lifecycleScope` and calls
 * `createProgressDrawable`, which loads both bitmaps, gives them a shared nine-patch chunk and
 * stacks them in a `LayerDrawable`. `preFetch` only runs when `isValid` passes.
 */
package qsbk.app.live.widget.game.lottery

import android.content.res.Resources
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.view.Gravity
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import qsbk.app.core.ext.uri
import qsbk.app.core.ext.loadBitmap
import qsbk.app.core.ui.ninepatch.Div
import qsbk.app.core.ui.ninepatch.NinePatchChunk
import qsbk.app.core.ui.ninepatch.SafeNinePatchDrawable
import qsbk.app.core.utils.AppUtils
import qsbk.app.core.utils.DeviceUtils

data class LotteryUIConfig constructor(
    //在线人数  礼物后面的图标
    var desc_icon: String? = null,

    //排行logo
    var rank_icon: String? = null,

    //光池背景底图-银光
    var bg_silver_pic: String? = null,

    //光池背景底图-金光
    var bg_gold_pic: String? = null,

    //实时开奖区域底图-银光
    var silver_lucky_zone_bg_pic: String? = null,

    //实时开奖区域底图-金光
    var gold_lucky_zone_bg_pic: String? = null,

    //中间岗位背景-银
    var silver_record_bg_pic: String? = null,

    //中间岗位背景-金
    var gold_record_bg_pic: String? = null,

    //加载动画小图标
    var loading_pic: String? = null,

    //加载时进度条前面的背景
    var loading_bg_pic: String? = null,

    var box_10_bg_silver_pic: String? = null,

    var box_10_bg_gold_pic: String? = null,

    var box_bg_silver_pic: String? = null,

    var box_bg_gold_pic: String? = null,

    var button_quduihuan_pic: String? = null,

    //十连抽按钮
    var button_liankai10_pic: String? = null,

    //停止游咏旋转幸运牌-底图
    var card_jingyanzhi_pic: String? = null,

    //停止游标旋转幸运牌
    var card_jingyanzhi_normal_pic: String? = null,

    //停止游标旋转-金标幸运卡
    var card_jingyanzhi_gold_pic: String? = null
) {

    /**
     * True only when each checked URL is non-null and non-empty and the device is not an old
     * device, so an old device always gets false, however complete the URLs are.
     */
    fun isValid(): Boolean {
        return !desc_icon.isNullOrEmpty()
                && !rank_icon.isNullOrEmpty()
                && !bg_silver_pic.isNullOrEmpty()
                && !bg_gold_pic.isNullOrEmpty()
                && !silver_lucky_zone_bg_pic.isNullOrEmpty()
                && !gold_lucky_zone_bg_pic.isNullOrEmpty()
                && !silver_record_bg_pic.isNullOrEmpty()
                && !gold_record_bg_pic.isNullOrEmpty()
                && !loading_pic.isNullOrEmpty()
                && !loading_bg_pic.isNullOrEmpty()
                && !box_10_bg_silver_pic.isNullOrEmpty()
                && !box_10_bg_gold_pic.isNullOrEmpty()
                && !box_bg_silver_pic.isNullOrEmpty()
                && !box_bg_gold_pic.isNullOrEmpty()
                && !button_quduihuan_pic.isNullOrEmpty()
                && !button_liankai10_pic.isNullOrEmpty()
                && !card_jingyanzhi_gold_pic.isNullOrEmpty()
                && !card_jingyanzhi_normal_pic.isNullOrEmpty()
                && !DeviceUtils.isOldDevice()
    }

    fun loadProgressBar(
        activity: FragmentActivity,
        progressbar: ProgressBar
    ) {
        activity.lifecycleScope.launch {
            try {
                val res = activity.resources
                // If either image URL or bitmap is missing, the coroutine ends here and the bar
                // keeps its current drawable.
                val drawable = createProgressDrawable(res) ?: return@launch
                // The bitmap loads suspend, so the bar may have left the window by now; in that
                // case the new drawable is dropped.
                if (progressbar.isAttachedToWindow) {
                    // 替换 drawable 后恢复原有的 max 和 progress
                    val max = progressbar.max
                    val cur = progressbar.progress
                    progressbar.progressDrawable = drawable
                    progressbar.max = max
                    progressbar.progress = cur
                }
            }catch (e:Exception) {
                // Any failure while loading or building the drawable is only printed, and the bar
                // is left as it was.
                e.printStackTrace()
            }
        }
    }

    private suspend fun createProgressDrawable(res: Resources): Drawable? {
        val leftUri = loading_bg_pic?.uri() ?: return null
        val rightUri = loading_pic?.uri() ?: return null

        val leftBitmap = AppUtils.getInstance().imageProvider.loadBitmap(leftUri) ?: return null
        val rightBitmap = AppUtils.getInstance().imageProvider.loadBitmap(rightUri) ?: return null

        val builder = NinePatchChunk.Builder()
        // Makes a stretch region one pixel wide at the horizontal middle; for a 40 px wide bitmap
        // that is Div(20, 21), so only column 20 repeats and both ends keep their shape.
        builder.xDiv(Div(leftBitmap.width / 2, leftBitmap.width / 2 + 1))
        // The whole height is stretchable, so the image fills any bar height.
        builder.yDiv(Div(0, leftBitmap.height))

        val chunk = builder.build()

        // Both bitmaps use this chunk, although its divs come from the left bitmap's size; the
        // start layer is given an empty Rect as padding, while the end layer gets null.
        val startDrawable = SafeNinePatchDrawable(res, leftBitmap, chunk.toBytes(), Rect(), null)
        // A ColorDrawable built with no color draws nothing, so this middle layer is empty.
        val progressDrawable = ColorDrawable()
        val endDrawable = SafeNinePatchDrawable(res, rightBitmap, chunk.toBytes(), null, null)
        val scaleDrawable =
            ScaleDrawable(endDrawable, Gravity.START, 1f, -1f)
        return LayerDrawable(
            arrayOf(
                startDrawable,
                progressDrawable,
                scaleDrawable
            )
        )
    }

    fun preFetch() {
        // Nothing is prefetched for an incomplete skin or on an old device.
        if (!isValid()) return

        // 预加载十连抽按钮
        AppUtils.getInstance().imageProvider
            ?.prefetchToBitmapCache(
                AppUtils.getInstance().appContext,
                button_liankai10_pic
            )

        // 抽卡动画
        AppUtils.getInstance().imageProvider
            ?.prefetchToBitmapCache(
                AppUtils.getInstance().appContext,
                card_jingyanzhi_normal_pic
            )
        // If imageProvider is null, the safe call skips the prefetch.
        AppUtils.getInstance().imageProvider
            ?.prefetchToBitmapCache(
                AppUtils.getInstance().appContext,
                card_jingyanzhi_gold_pic
            )
    }
}
