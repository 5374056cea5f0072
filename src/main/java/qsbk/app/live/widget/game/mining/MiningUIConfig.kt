/*
 * Holds the image and color settings for the mining game screen as nullable strings, and isValid
 * decides whether that configured look can be used at all. The accessors turn raw values into
 * usable ones: the icons fall back to empty strings, and the tab title colors fall back to fixed
 * defaults, so callers never handle nulls there.
 */
package qsbk.app.live.widget.game.mining

import android.graphics.Color
import qsbk.app.core.ext.isDevMode
import qsbk.app.core.ext.toStr
import qsbk.app.core.ext.toColorInt
import qsbk.app.core.utils.DeviceUtils

data class MiningUIConfig(
    var bg_pic: String? = null,
    var tab_button_pic: String? = null,
    var tab_bg_pic: String? = null,
    var record_bg_pic: String? = null,
    var zone_button_bg_pic: String? = null, //区域
    var zone_button_selected_bg_pic: String? = null,
    var zone_process_color: String? = null,
    var zone_process_bg_color: String? = null,

    var tab_button_color_on: String? = null,
    var tab_button_color_off: String? = null,

    var balance_bg_pic: String? = null,
    var mine_item_icon_silver: String? = null,
    var mine_item_icon_gold: String? = null,
    var desc_icon: String? = null,
    var rank_icon: String? = null,
    var my_record_icon: String? = null,
    var box_bg_pic: String? = null,
    var area_bg_pic: String? = null
) {

    /**
     * Every check runs rather than returning early. The result is true only when all 17 listed
     * fields are non-empty and DeviceUtils.isOldDevice() is false. tab_bg_pic is not among the
     * checked fields.
     */
    fun isValid(): Boolean {
        var allFilled = true

        if (bg_pic.isNullOrEmpty()) allFilled = false
        if (tab_button_pic.isNullOrEmpty()) allFilled = false
        if (record_bg_pic.isNullOrEmpty()) allFilled = false
        if (zone_button_bg_pic.isNullOrEmpty()) allFilled = false
        if (zone_button_selected_bg_pic.isNullOrEmpty()) allFilled = false
        if (zone_process_color.isNullOrEmpty()) allFilled = false
        if (zone_process_bg_color.isNullOrEmpty()) allFilled = false
        if (tab_button_color_on.isNullOrEmpty()) allFilled = false
        if (tab_button_color_off.isNullOrEmpty()) allFilled = false
        if (balance_bg_pic.isNullOrEmpty()) allFilled = false
        if (mine_item_icon_silver.isNullOrEmpty()) allFilled = false
        if (mine_item_icon_gold.isNullOrEmpty()) allFilled = false
        if (desc_icon.isNullOrEmpty()) allFilled = false
        if (rank_icon.isNullOrEmpty()) allFilled = false
        if (my_record_icon.isNullOrEmpty()) allFilled = false
        if (box_bg_pic.isNullOrEmpty()) allFilled = false
        if (area_bg_pic.isNullOrEmpty()) allFilled = false

        return allFilled && !DeviceUtils.isOldDevice()
    }

    /**
     * Returning an empty string instead of null lets callers pass the result straight to code that
     * takes a String.
     */
    fun silverIcon() = mine_item_icon_silver ?: ""
    fun goldIcon() = mine_item_icon_gold ?: ""
    fun progressColor() = zone_process_color?.let { it.toColorInt() } // null when no progress color is configured
    /**
     * The hard-coded color is used when tab_button_color_on is null, and it is also passed to
     * toColorInt as its fallback value.
     */
    fun titleSelectColor() = Color.parseColor("#B4752A").let{ defColor ->
        tab_button_color_on?.let { it.toColorInt(defColor) } ?: defColor
    }
    fun titleUnselectColor() = Color.parseColor("#67483D").let { defColor ->
        tab_button_color_off?.let { it.toColorInt(defColor) } ?: defColor
    }

}
