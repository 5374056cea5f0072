/*
 * Integer result codes, kept at runtime, for a wish-making attempt: OK is zero, FAILED marks a
 * failed request, and the other codes mark rejected input.
 */
package qsbk.app.live.ui.wish.repository

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Make Wish Gift Result Code
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class MakeWishResultCode {

    companion object{
        const val OK = 0
        const val PARAMS_EMPTY = 1
        const val PARAMS_COUNT = 2
        const val PARAMS_AWARD = 3
        const val FAILED = 4
    }
}
