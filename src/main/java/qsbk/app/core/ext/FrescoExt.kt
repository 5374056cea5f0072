/*
 * Loads images into GenericDraweeView through Fresco and fetches decoded bitmaps from the Fresco
 * image pipeline. Every view loader ignores a null receiver and assigns a newly built controller.
 * Only the full Uri variant also sets rounding, border and placeholder on the hierarchy; the
 * shorter variants leave the hierarchy as it was. Bitmaps come either through a callback that
 * receives a copy via runOnUiThread, or as a Maybe that hands the caller a pipeline reference it
 * then owns and must close.
 */
@file:JvmName("FrescoExt")

package qsbk.app.core.ext

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.common.util.UriUtil
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.ControllerListener
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.GenericDraweeView
import com.facebook.imagepipeline.core.DefaultExecutorSupplier
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder
import io.reactivex.rxjava3.core.Maybe
import java.io.File

/**
 * Created on first use, this executor runs the callbacks of the Maybe variant of
 * getBitmapFromDataSource, so that Maybe emits off the calling thread.
 */
private val bitmapFetchExecutor by lazy { DefaultExecutorSupplier(1).forBackgroundTasks() }

fun GenericDraweeView?.load(uri: Uri, placeholderResourceId: Int = 0, roundAsCircle: Boolean = false, borderColor: Int = Color.TRANSPARENT, width: Float = 1f.getDp(), borderPadding: Float = 0f, controllerListener: ControllerListener<Any>? = null) {
    if (this == null)return

    // A fresh RoundingParams is built on each call, so rounding from an earlier load is replaced.
    // With the default transparent border color, the border stays invisible whatever its width.
    val roundingParams = RoundingParams()
    roundingParams.setBorder(borderColor, width.toFloat())
    roundingParams.padding = borderPadding
    roundingParams.roundAsCircle = roundAsCircle

    // An existing hierarchy is kept and updated. Its placeholder changes only for a non-zero
    // resource id, so passing 0 keeps the old placeholder.
    if (hasHierarchy()){
        if (placeholderResourceId != 0)
            hierarchy.setPlaceholderImage(placeholderResourceId)
        hierarchy.roundingParams = roundingParams
    } else {

        val builder = GenericDraweeHierarchyBuilder.newInstance(context.resources).setRoundingParams(roundingParams)

        builder.setRoundingParams(roundingParams)

        if (placeholderResourceId != 0)
            builder.setPlaceholderImage(placeholderResourceId)

        hierarchy = builder.build()
    }

    // Passing the current controller lets Fresco reuse it when the view is rebound.
    val requestController = Fresco.newDraweeControllerBuilder()
            .setOldController(controller)
            .setControllerListener(controllerListener)
            .setUri(uri)
            .build()

    controller = requestController
}

fun GenericDraweeView?.load(resourceId: Int) {
    if (this == null)return
    controller = Fresco.newDraweeControllerBuilder()
                .setUri(UriUtil.getUriForResourceId(resourceId))
                .build()
}

fun GenericDraweeView?.load(file: File) {
    if (this == null)return
    controller = Fresco.newDraweeControllerBuilder()
            .setUri(UriUtil.getUriForFile(file))
            .build()
}

fun GenericDraweeView?.load(uriString: String?) {
    if (this == null)return
    controller = Fresco.newDraweeControllerBuilder()
            .setUri(uriString?.uri())
            .build()
}

fun GenericDraweeView?.load(uriString: String?, placeholderResourceId: Int = 0) {
    // Any exception while parsing falls back to Uri.EMPTY. The call below asks for no circle and a
    // zero-width border whose color 0 equals Color.TRANSPARENT.
    val uri  = try { Uri.parse(uriString) } catch (e: Exception) {  Uri.EMPTY }
    load(uri, placeholderResourceId, false, 0, 0f)
}

fun GenericDraweeView?.load(uri: Uri) {
    if (this == null)return
    controller = Fresco.newDraweeControllerBuilder()
            .setUri(uri)
            .build()
}

fun getBitmapFromDataSource(context: Context, url: String?, action: ((Bitmap?) -> Unit)? = null) {
    // A null or empty url reports null at once, on the calling thread, without touching the
    // pipeline.
    if (url.isNullOrEmpty()) {
        action?.invoke(null)
        return
    }
    val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .build()
    val dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, context)
    // CallerThreadExecutor runs these callbacks on whichever thread delivers the result, so both
    // outcomes go through runOnUiThread before reaching action.
    dataSource.subscribe(object : BaseBitmapDataSubscriber() {
        override fun onNewResultImpl(bitmap: Bitmap?) {
            // The pipeline may recycle the bitmap after this callback returns, so a copy is posted.
            val copy = bitmap?.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false)
            runOnUiThread { action?.invoke(copy) }
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            runOnUiThread { action?.invoke(null) }
        }
    }, CallerThreadExecutor.getInstance())
}

fun getBitmapFromDataSource(context: Context, url: String): Maybe<CloseableReference<CloseableBitmap>> {
    val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build()
    // The fetch starts here, when the Maybe is built, not when it is subscribed.
    val dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context)
    return Maybe.create { emitter ->
        dataSource.subscribe(object : BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                emitter.onComplete()
            }

            override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                // Intermediate results are skipped; only the final one is emitted or closed.
                if (!dataSource.isFinished) return
                dataSource.result
                        ?.let {
                            // A bitmap reference passes to the subscriber, who must close it. Any
                            // other image type, or a disposed emitter, gets the reference closed
                            // here.
                            if (it.get() is CloseableBitmap && !emitter.isDisposed) {
                                @Suppress("UNCHECKED_CAST")
                                val bitmap = it as CloseableReference<CloseableBitmap>
                                emitter.onSuccess(bitmap)
                            } else {
                                CloseableReference.closeSafely(it)
                            }
                        }
                // After onSuccess the Maybe ignores this completion, so a null result or a failure
                // ends as an empty Maybe rather than an error.
                emitter.onComplete()
            }
        }, bitmapFetchExecutor)
    }
}
