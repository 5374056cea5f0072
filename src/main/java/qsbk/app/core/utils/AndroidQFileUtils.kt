/*
 * Helpers for MediaStore storage on newer Android versions. They check whether a content URI can
 * be opened, and save an image into the shared Pictures collection. Both save functions first
 * insert a MediaStore row, then write bytes through the URI that row returns. If the write fails,
 * they delete the row and return false.
 */
package qsbk.app.core.utils

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException
import java.io.OutputStream

/**
 * AndroidQ以上， 检查文件是否存在
 */
@Throws(IOException::class)
fun isAndroidQFileExists(context: Context, path: String): Boolean {
    // The path is parsed as a URI string, not a file path. Only FileNotFoundException means
    // "missing"; other IOExceptions are thrown to the caller.
    val contentResolver: ContentResolver = context.contentResolver
    try {
        val uri = Uri.parse(path)
        val afd: AssetFileDescriptor? = contentResolver.openAssetFileDescriptor(uri, "r")
        afd?.close()
        return afd != null
    } catch (e: FileNotFoundException) {
    }
    return false
}

/**
 * AndroidQ以上，保存图片
 */
fun saveImageWithAndroidQ(context: Context, sourceFile: File, saveFileName: String): Boolean {
    val values = ContentValues()
    values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "This is an image")
    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, saveFileName)
    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
    values.put(MediaStore.Images.ImageColumns.TITLE, "Image.png")
    values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/")

    val external: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI

    //获取 ContentResolver
    val resolver: ContentResolver = context.contentResolver
    // The insert can return null. Then no stream is opened, the result stays false, and no row
    // needs deleting.
    val insertUri: Uri? = resolver.insert(external, values)
    var `is`: BufferedInputStream? = null
    var os: OutputStream? = null
    var result = false
    try {
        // A missing source file throws FileNotFoundException, which is an IOException. It is
        // swallowed here, so the function returns false and deletes the inserted row.
        `is` = BufferedInputStream(FileInputStream(sourceFile))
        os = insertUri?.let { resolver.openOutputStream(it) }
        if (os != null) {
            // Copies the file's bytes unchanged in 4 KB chunks. The file is not decoded or
            // converted to the declared PNG type.
            val buffer = ByteArray(1024 * 4)
            var len: Int
            while (`is`.read(buffer).also { len = it } != -1) {
                os.write(buffer, 0, len)
            }
            os.flush()
            result = true
        }
    } catch (e: IOException) {
    } finally {
        try {
            os?.close()
            `is`?.close()
        } catch (e: Exception) {
        }
    }

    // Deletes a row that was inserted but never got its content, so no empty image entry stays in
    // the collection.
    if (!result && insertUri != null) {
        resolver.delete(insertUri, null, null)
    }
    return result
}

@Throws(IOException::class)
fun saveImage(context: Context, bitmap: Bitmap, nameWithSuffix: String): Boolean {
    val values = ContentValues()
    values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, nameWithSuffix)
    values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "an image")
    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png")
    values.put(MediaStore.Images.ImageColumns.TITLE, "Image.png")
    values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, "Pictures")
    val uri: Uri? = context.contentResolver
        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    var os: OutputStream? = null
    try {
        if (uri != null) {
            os = context.contentResolver.openOutputStream(uri)
        }
        if (os != null) {
            // PNG is lossless, so Bitmap.compress ignores the quality value 90 for this format.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 90, os)) {
                return true
            }
        }
    } catch (e: IOException) {
    } finally {
        os?.close()
    }
    // Reached when there is no URI, no stream, a compress failure or a caught IOException. The
    // inserted row is then removed.
    if (uri != null) {
        context.contentResolver.delete(uri, null, null)
    }
    return false
}
