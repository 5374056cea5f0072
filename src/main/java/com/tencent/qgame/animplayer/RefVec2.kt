/*
 * Immutable width and height pair in whole numbers, compared by value.
 */
package com.tencent.qgame.animplayer

data class RefVec2(val w: Int, val h: Int)
