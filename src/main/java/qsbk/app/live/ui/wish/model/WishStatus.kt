/*
 * Holds the int wish states 0 to 3: initial, user progress, anchor progress and anchor making.
 */
package qsbk.app.live.ui.wish.model

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention

/**
 * SOURCE retention drops the annotation after compilation, so nothing checks it at runtime.
 */
@Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
annotation class WishStatus {
    companion object {
        /**
         * 初始
         */
        const val INIT = 0

        /**
         * 用户进度
         */
        const val USER_PROGRESS = 1

        /**
         * 主播进度
         */
        const val ANCHOR_PROGRESS = 2

        /**
         * 主播制作
         */
        const val ANCHOR_MAKING = 3
    }
}
