/*
 * A View that fetches a remote image with Fresco and uses it as a stretchable background.
 * load(String) turns the string into a Uri and starts one decoded-image request, closing any
 * earlier request first. Only the finished result is used. Its bitmap is copied, wrapped in a
 * nine-patch chunk, and set as the background. The data source is kept in a field so it can be
 * closed when the view detaches or when a new load starts.
 */
package qsbk.app.core.ui.ninepatch

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.util.AttributeSet
import android.view.View

import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.BaseDataSubscriber
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequestBuilder

import qsbk.app.core.ext.uri

class FrescoNinePatchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * The request currently in flight. It is null before the first load and after closeDataSource.
     */
    private var datasource: DataSource<CloseableReference<CloseableImage>>? = null

    fun load(url: String?) {
        url?.let {
            // A null url is ignored, and the current background stays as it is.
            load(url.uri())
        }
    }

    private fun load(bigUri: Uri) {
        // Closes the previous request before the field is replaced, so the earlier data source is
        // released and not leaked.
        closeDataSource()
        val request = ImageRequestBuilder.newBuilderWithSource(bigUri)
            .setImageDecodeOptions(ImageDecodeOptions.newBuilder().setForceStaticImage(true).build())
            .build()
        datasource = Fresco.getImagePipeline().fetchDecodedImage(request, null)
        datasource?.subscribe(object : BaseDataSubscriber<CloseableReference<CloseableImage>>() {
            override fun onNewResultImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                // Results that are not yet finished are skipped. Only the final result is turned
                // into a background.
                if (!dataSource.isFinished) {
                    return
                }

                val ref = dataSource.result
                try {
                    ref?.get()?.let {
                        when (it) {
                            is CloseableBitmap -> {
                                // The pipeline may recycle its bitmap once the reference is
                                // closed, so the background keeps a copy.
                                val bitmap = it.underlyingBitmap
                                loadBitmapAsNinepatchBg(bitmap?.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false))
                            }
                            else -> {
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // Always closes the pipeline reference, whether the bitmap copy succeeds,
                    // throws, or the image is not a bitmap.
                    CloseableReference.closeSafely(ref)
                }
            }

            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            }

        }, UiThreadImmediateExecutorService.getInstance())
    }

    private fun loadBitmapAsNinepatchBg(bitmap: Bitmap?) {
        bitmap?.let {
            NinePatchChunk.Builder().run {
                // The horizontal stretch region is a single centre column. For example, a width of
                // 120 gives Div(60, 61), so widening the view stretches only column 60 and the two
                // halves stay unscaled.
                xDiv(Div((bitmap.width / 2), (bitmap.width / 2 + 1)))
                // The vertical div covers the whole height, so a taller view stretches the image
                // evenly from top to bottom.
                yDiv(Div(0, bitmap.height))
                build()
            }.also {
                background = SafeNinePatchDrawable(
                    resources,
                    bitmap,
                    it.toBytes(),
                    Rect(),
                    null
                )
            }
        }
    }

    fun closeDataSource() {
        datasource?.let {
            try {
                it.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            datasource = null
        }
    }

    override fun onDetachedFromWindow() {
        // Closing the request on detach means a result that arrives later is not used for this
        // view.
        closeDataSource()
        super.onDetachedFromWindow()
    }
}
