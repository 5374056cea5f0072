/*
 * Ensures a file and its parent folders exist, and copies one stream into another.
 * createOrExistsFile uses createOrExistsDir for the parent folder before it creates the file.
 * writeFile stands alone: it reads the input in fixed-size chunks until end of stream, and always
 * closes both streams before it returns.
 */
package qsbk.app.core.scopestorage

import android.util.Log

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object ScopedUtils {
    /**
     * 512 * 1024 = 524288 bytes. This size is used both as the output buffer size and as the
     * length of the read array.
     */
    private val sBufferSize = 512 * 1024

    private fun createOrExistsDir(file: File?): Boolean {
        // Returns true for a folder that already exists, or when mkdirs succeeds. Returns false
        // when the path exists as a regular file, or when the file is null.
        return file != null && if (file.exists()) file.isDirectory else file.mkdirs()
    }

    fun createOrExistsFile(file: File?): Boolean {
        if (file == null) return false
        if (file.exists()) return file.isFile
        // A file with no parent (parentFile is null) fails here, because createOrExistsDir(null)
        // returns false.
        return if (!createOrExistsDir(file.parentFile)) false else try {
            file.createNewFile()
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Returns true only if the copy reaches end of input without an IOException. Null streams are
     * logged and return false without closing anything.
     */
    fun writeFile(out: OutputStream?, input: InputStream?): Boolean {
        if (input == null || out == null) {
            Log.e("FileIOUtils", "writeFile failed is null:" + (input == null) + ", out null:" + (out == null))
            return false
        }
        var result = false
        var `is`: BufferedInputStream? = null
        var os: BufferedOutputStream? = null
        try {
            `is` = BufferedInputStream(input)
            os = BufferedOutputStream(out, sBufferSize)
            val data = ByteArray(sBufferSize)
            var len: Int
            while (`is`.read(data).also { len = it } != -1) {
                os.write(data, 0, len)
                // Flushes after every chunk, so the data written so far reaches the underlying
                // stream as each chunk is copied.
                os.flush()
            }
            result = true
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // Closing the buffered wrappers also closes the streams the caller passed in. Each
            // close has its own try block, so a failure closing the input still lets the output
            // close.
            try {
                `is`?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            try {
                os?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        return result
    }
}
