/*
 * Shared constants: three free-card type keys, plus NO_CACHE set to Int.MIN_VALUE as a sentinel.
 */
@file:JvmName("FreeCardServiceKt")

package qsbk.app.core.arouter

// 私信免费卡
const val FREE_CARD_MESSAGE = "free_card_message"
// 打招呼免费卡
const val FREE_CARD_ACCOST = "free_card_accost"
// 视频免费卡
const val FREE_CARD_VIDEO = "free_card_video"


const val NO_CACHE = Integer.MIN_VALUE
