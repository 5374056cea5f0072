/*
 * Turns the callback-based getCacheBitmap into a suspend call, loading through the application
 * context so no screen is held. Success resumes with the bitmap, failure with null.
 */
package qsbk.app.core.ext

import android.graphics.Bitmap
import android.net.Uri
import kotlinx.coroutines.suspendCancellableCoroutine
import qsbk.app.core.provider.ImageProvider
import qsbk.app.core.utils.AppUtils
import kotlin.coroutines.resume

/** The decoded image at uri, or null when it cannot be loaded. */
suspend fun ImageProvider.loadBitmap(uri: Uri): Bitmap? = suspendCancellableCoroutine { cont ->
    getCacheBitmap(AppUtils.getInstance().appContext, uri.toString(), object : ImageProvider.BitmapCallback {
        override fun call(bitmap: Bitmap?) {
            // isActive guards against resuming after cancellation or after a second callback,
            // which would throw.
            if (cont.isActive) cont.resume(bitmap)
        }

        override fun fail() {
            if (cont.isActive) cont.resume(null)
        }
    })
}
