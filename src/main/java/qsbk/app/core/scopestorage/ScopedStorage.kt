/*
 * Top-level helpers that find, create and write files in shared storage, choosing between
 * MediaStore and direct file paths through isSandBox. In sandbox mode the write helpers insert a
 * MediaStore row under Download/<package>/ or Pictures/<package>/ and return its content Uri.
 * Otherwise they build a File in the same relative folder under the external storage root and
 * return a file Uri, but only on API 30+ or when the storage permission is granted. Callers open
 * an output stream on that Uri through contentResolver, as saveFile and saveImageToAlbum do.
 * Queries go through query, which turns each row's _ID into a content Uri and returns null rather
 * than an empty list when nothing matches.
 */
@file:JvmName("ScopedStorage")

package qsbk.app.core.scopestorage

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileFilter
import java.io.InputStream

private const val TAG = "remix"
/**
 * Collection Uris on the primary external volume; query appends row IDs to them to form item Uris.
 */
private val IMAGES_EXTERNAL_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
private val AUDIO_EXTERNAL_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
private val VIDEO_EXTERNAL_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

/**
 * SAF 框架存储
 * @param requestCode 用于回调的识别码
 */
fun openSAF(activity: Activity, requestCode: Int) {
    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
    intent.addCategory(Intent.CATEGORY_OPENABLE)
    intent.type = "*/*"
    activity.startActivityForResult(intent, requestCode)
}

/**
 * In sandbox mode it matches DISPLAY_NAME LIKE %displayName% in the Downloads collection, newest
 * first by default. Otherwise it lists Download/<package>/ and keeps files whose path string
 * contains displayName, ignoring case. It returns null on no match in sandbox mode, and in the
 * other branch only when the permission is missing.
 */
fun queryFile(
    context: Context,
    displayName: String,
    isSortByDateDesc: Boolean = true
): List<Uri>? {
    return when {
        isSandBox() -> {
            // Only _ID is projected because query reads no other column.
            val condition =
                Condition.of()
                    .projection(
                        listOf(
                            MediaStore.MediaColumns._ID,
                        )
                    )
                    .where(MediaStore.MediaColumns.DISPLAY_NAME to displayName, Condition.OPERATOR_LIKE)
                    .sortOrder(MediaStore.MediaColumns.DATE_ADDED to isSortByDateDesc)
            query(
                context,
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                condition
            )
        }
        else -> {
            // From API 30 the permission check is skipped; below that, without
            // READ_EXTERNAL_STORAGE, the result is null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                val downloadDir =
                    File(
                        Environment.getExternalStorageDirectory(),
                        Environment.DIRECTORY_DOWNLOADS + File.separator + context.packageName + File.separator
                    )
                // listFiles returns null when the folder is absent or unreadable; files?.apply
                // then leaves the list empty.
                val files = downloadDir.listFiles(FileFilter { it.toString().contains(displayName, true) })
                val resultUriList = ArrayList<Uri>()
                files?.apply {
                    for (file in files) {
                        resultUriList.add(Uri.fromFile(file))
                    }
                }
                resultUriList
            } else {
                null
            }
        }
    }
}

/**
 * Returns false when no Uri or no output stream can be obtained; otherwise it returns the result
 * of ScopedUtils.writeFile.
 */
fun saveFile(context: Context, inputStream: InputStream, displayName: String): Boolean {
    val downloadUri = getWriteDownloadUri(context, displayName) ?: return false
    val outputStream = context.contentResolver.openOutputStream(downloadUri) ?: return false
    val isSuccess = ScopedUtils.writeFile(outputStream, inputStream)
    Log.i(TAG, "saveFile succeed. isSuccess=$isSuccess, $displayName, downloadUri=$downloadUri")
    return isSuccess
}

/**
 * In sandbox mode, insert returns the new row's Uri or null; MediaStore.Downloads needs API 29,
 * which isSandBox guarantees.
 */
fun getWriteDownloadUri(context: Context, displayName: String): Uri? {
    return when {
        isSandBox() -> {
            val relativePath =
                Environment.DIRECTORY_DOWNLOADS + File.separator + context.packageName + File.separator
            val value = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            }
            context.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, value)
        }
        else -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                val file =
                    File(
                        Environment.getExternalStorageDirectory(),
                        Environment.DIRECTORY_DOWNLOADS + File.separator + context.packageName + File.separator + displayName
                    )
                ScopedUtils.createOrExistsFile(file)

                Uri.fromFile(file)
            } else {
                null
            }
        }
    }
}

/**
 *  保存图片到公共相册下（需要该权限 <uses-permission android:name="android.permission.WRITE_EXTERNAL_STORAGE" />）
 *  相册会新增目录/Pictures/PackageName/displayName
 */
fun saveImageToAlbum(
    context: Context,
    bitmap: Bitmap,
    displayName: String,
    mimeType: String = "image/png",
    compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG
): Boolean {
    // Quality 100 is passed to compress; PNG is lossless and ignores it.
    val uri = getWriteImageUri(context, displayName, mimeType) ?: return false
    val stream = context.contentResolver.openOutputStream(uri) ?: return false
    // use closes the stream after compress, including on the return inside the block or on an
    // exception.
    stream.use { os ->
        val isSuccess = bitmap.compress(compressFormat, 100, os)
        if (isSuccess) {
            Log.i(TAG, "saveImage succeeded. displayName=${displayName}, imageUri=$uri")
            // The media scan is requested only after a successful write.
            notifyFileChanged(context, uri)
        } else
            Log.w(TAG, "saveImage failed. displayName=${displayName}, imageUri=$uri")
        return isSuccess
    }
}

/**
 *  获取保存图片到公共相册的uri
 *  相册会新增目录/Pictures/PackageName/displayName
 */
fun getWriteImageUri(
    context: Context,
    displayName: String,
    mimeType: String = "image/png"
): Uri? {
    // Returns null before either branch when external storage is not mounted.
    val state: String = Environment.getExternalStorageState()
    if (Environment.MEDIA_MOUNTED != state)
        return null
    return when {
        isSandBox() -> {
            val relativePath =
                Environment.DIRECTORY_PICTURES + File.separator + context.packageName + File.separator
            val value = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, displayName) // 显示名称
                put(MediaStore.MediaColumns.MIME_TYPE, mimeType) // 文件类型
                put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath)
            }
            // The image collection also gets MIME_TYPE, taken from the caller, so it should match
            // compressFormat in saveImageToAlbum.
            context.contentResolver.insert(IMAGES_EXTERNAL_URI, value)
        }
        else -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                val file =
                    File(
                        Environment.getExternalStorageDirectory(),
                        Environment.DIRECTORY_PICTURES + File.separator + context.packageName + File.separator + displayName
                    )
                ScopedUtils.createOrExistsFile(file)

                Uri.fromFile(file)
            } else {
                null
            }
        }
    }
}

/** 通知插入的文件已更新 */
private fun notifyFileChanged(context: Context, uri: Uri) {
    // In sandbox mode the file already exists as a MediaStore row, so nothing is scanned;
    // otherwise the file path behind the Uri is scanned.
    if (isSandBox())
        return
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        MediaScannerConnection.scanFile(
            context,
            arrayOf(uri.toFileSafe().toString()),
            null
        ) { _, _ -> }
    else context.sendBroadcast(
        Intent(
            Intent.ACTION_MEDIA_MOUNTED,
            Uri.parse("file://" + Environment.getExternalStorageDirectory())
        )
    )
}

/**
 * 查询相册所有图片
 */
fun queryAllImages(context: Context, isSortByDateDesc: Boolean = true): List<Uri> {
    // Only sortOrder is set, so projection and selection stay null: all columns and every row are
    // returned.
    val condition =
        Condition.of()
            .sortOrder(MediaStore.Images.Media.DATE_ADDED to isSortByDateDesc)
    // The null that query returns for no rows becomes an empty list.
    return query(context, IMAGES_EXTERNAL_URI, condition) ?: listOf()
}

/** 查询相册所有音频 */
fun queryAllAudios(context: Context, isSortByDateDesc: Boolean = true): List<Uri> {
    val condition =
        Condition.of().sortOrder(MediaStore.Audio.Media.DATE_ADDED to isSortByDateDesc)
    return query(context, AUDIO_EXTERNAL_URI, condition) ?: listOf()
}

/** 查询相册所有视频 */
fun queryAllVideos(context: Context, isSortByDateDesc: Boolean = true): List<Uri> {
    val condition =
        Condition.of().sortOrder(MediaStore.Video.Media.DATE_ADDED to isSortByDateDesc)
    return query(context, VIDEO_EXTERNAL_URI, condition) ?: listOf()
}

/** 查询单个图片 */
fun queryImage(context: Context, fileName: String): Uri? {
    // This is an exact "=" match on the display name; with no sort order, which of several matches
    // comes first is left to the provider.
    val condition =
        Condition.of().wheres(mapOf(MediaStore.Images.Media.DISPLAY_NAME to fileName))
    // get(0) never sees an empty list because query returns null instead.
    return query(context, IMAGES_EXTERNAL_URI, condition)?.get(0)
}

/** 查询单个音频 */
fun queryAudio(context: Context, fileName: String): Uri? {
    val condition =
        Condition.of().wheres(mapOf(MediaStore.Audio.Media.DISPLAY_NAME to fileName))
    return query(context, AUDIO_EXTERNAL_URI, condition)?.get(0)
}

/** 查询单个视频 */
fun queryVideo(context: Context, fileName: String): Uri? {
    val condition =
        Condition.of().wheres(mapOf(MediaStore.Video.Media.DISPLAY_NAME to fileName))
    return query(context, VIDEO_EXTERNAL_URI, condition)?.get(0)
}

fun query(context: Context, uri: Uri, condition: Condition? = null): List<Uri>? {
    val cols = mutableListOf<Uri>()
    val cursor = context.contentResolver.query(
        uri,
        condition?.projection,
        condition?.selection,
        condition?.selectionArgs,
        condition?.sortOrder
    )
    if (cursor != null) {
        while (cursor.moveToNext()) {
            val cursorIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID)
            // getColumnIndex returns -1 when _ID is not among the columns, and such rows are
            // skipped.
            if (cursorIndex != -1) {
                val id = cursor.getLong(cursorIndex)
                val contentUri = ContentUris.withAppendedId(uri, id)
                cols.add(contentUri)
            }
        }
        cursor.close()
    }
    // null instead of an empty list lets callers use ?.get(0) without a size check.
    return if (cols.isEmpty()) null else cols
}

/**
 * 转化一个file类型的文件，如果是其他类型的文件就返回null
 */
fun Uri.toFileSafe(): File? {
    // Only file-scheme Uris map to a File; content Uris give null.
    return if (!isFile()) {
        null
    } else {
        File(this.path ?: "")
    }
}

/**
 * A Uri with no scheme is neither file nor content.
 */
fun Uri.isFile(): Boolean {
    return scheme == ContentResolver.SCHEME_FILE
}

fun Uri.isContent(): Boolean {
    return scheme == ContentResolver.SCHEME_CONTENT
}

/**
 * 是否是沙盒模式
 * true 正常沙盒模式，不能访问所有外置存储
 * false 非沙盒模式，可以访问所有外置存储，但是需要在Manifest声明特定的权限。
 */
fun isSandBox(): Boolean {
    // True only on API 29+ when the app is not running with legacy external storage; older devices
    // always count as non-sandbox.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !Environment.isExternalStorageLegacy()
}

/** 外部存储是否可以操作 */
fun isExternalAvailable() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

/** 判断当前应用是否有 MANAGE_EXTERNAL_STORAGE 权限 */
fun isExternalStorageManager(): Boolean {
    // This method exists only from API 30, so on older devices the call throws NoSuchMethodError,
    // which is reported as false.
    try {
        return Environment.isExternalStorageManager() // api 30
    } catch (e: NoSuchMethodError) {
        e.printStackTrace()
    }
    return false
}

fun getScopeStorageInfo(context: Context): String {
    // Builds a multi-line diagnostic text of one "label=value" pair per line, each ending in a
    // newline.
    val targetSdkVersion = context.applicationInfo.targetSdkVersion
    val hasWritePermission =
        ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    val info = buildString {
        append("是否沙箱模式=${isSandBox()}")
        append("\n")
        append("外部存储是否可以=${isExternalAvailable()}")
        append("\n")
        append("App targetSdkVersion=$targetSdkVersion")
        append("\n")
        append("手机SDK_INT=${Build.VERSION.SDK_INT}")
        append("\n")
        append("手机Brand=${Build.BRAND}")
        append("\n")
        append("是否有WRITE_EXTERNAL_STORAGE权限=${hasWritePermission}")
        append("\n")
        append("是否有MANAGE_EXTERNAL_STORAGE权限=${isExternalStorageManager()}")
        append("\n")
    }
    return info
}
