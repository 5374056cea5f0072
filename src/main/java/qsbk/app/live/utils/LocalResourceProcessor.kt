/*
 * Runs a one-time background job that extracts the bundled resource.zip asset and then copies a
 * Remix directory from external storage. start() hands the object itself to a single daemon-thread
 * executor, and run() performs unzipResource and then copyGiftResource in that order.
 * unzipResource skips extraction when the extracted files pass checkValidateResource, the stored
 * version equals the app version code and logging is off. Otherwise it compares the zip's MD5 with
 * a stored hash, and it stores the new hash and version in the unzip callback.
 */
package qsbk.app.live.utils

import android.os.Environment
import android.text.TextUtils
import qsbk.app.core.utils.AppUtils
import qsbk.app.core.utils.CachePath
import qsbk.app.core.utils.CompressUtils
import qsbk.app.core.utils.DeviceUtils
import qsbk.app.core.utils.FileUtils
import qsbk.app.core.utils.LogUtils
import qsbk.app.core.utils.Md5Utils
import qsbk.app.core.utils.PrefKeys
import qsbk.app.core.utils.TimeDelta
import qsbk.app.live.byteDance.ResourceHelper
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

object LocalResourceProcessor : Runnable {

    private const val TAG = "LocalResourceProcessor"
    private const val CACHE_HASH_VERSION = "resource_hash_version"
    private const val CACHE_HASH_VALUE = "resource_hash_value"

    /**
     * Once set, this is never cleared, so the job runs at most once per process.
     */
    @Volatile
    private var isInit = false

    /**
     * A single thread runs the job, and the thread factory below marks it as a daemon thread.
     */
    private val executor: ExecutorService =
        Executors.newSingleThreadExecutor(LocalResourceThreadFactory())

    /**
     * 启动处理本地资源文件的线程
     */
    @Synchronized
    fun start() {
        // Synchronized together with the volatile flag, so concurrent callers cannot queue the job
        // twice.
        if (isInit) {
            return
        } else {
            isInit = true
            executor.execute(this)
        }
    }

    override fun run() {
        val delta = TimeDelta()
        unzipResource()
        LogUtils.d(TAG, "unzipResource cost ${delta.delta}")
        copyGiftResource()
        LogUtils.d(TAG, "copyGiftResource cost ${delta.delta}")
    }

    /**
     * 解压资源文件
     */
    private fun unzipResource() {
        try {
            val hashVersion: Int = PrefKeys.getValue(CACHE_HASH_VERSION, 0)
            val newVersion = DeviceUtils.getAPPVersionCode()
            // A new app version code fails this check, which forces the zip hash to be compared
            // again.
            val isHashVersionValidate = hashVersion == newVersion
            LogUtils.d(
                TAG,
                "checkValidateResourceFile hash version check -> $hashVersion == $newVersion"
            )
            val targetFile = File(ResourceHelper.getResourcePath())
            val isValidate = checkValidateResource(targetFile)
            LogUtils.d(TAG, "checkValidateResourceFile validate check -> $isValidate")
            // In loggable builds this never returns early, so the asset is always copied and
            // hashed.
            if (isValidate && isHashVersionValidate && !LogUtils.LOGGABLE) {
                LogUtils.d(TAG, "target local resource exists")
                return
            }
            val tempPath = CachePath.getDownloadTempPath()
            val tmpZipPath = File(tempPath, "resource.zip").absolutePath
            // Copies the asset into the temp directory, and tmpZipPath points at that copy.
            FileUtils.copyAssetsFile(
                AppUtils.getInstance().appContext.assets,
                "resource.zip", tempPath
            )
            var newHashValue = ""
            if (!isValidate || LogUtils.LOGGABLE || !isHashVersionValidate) {
                val oldHashValue: String = PrefKeys.getValue(CACHE_HASH_VALUE, "")
                newHashValue = Md5Utils.getMd5ByFile(File(tmpZipPath), true)
                LogUtils.d(
                    TAG,
                    "checkValidateResourceFile hash value check -> $oldHashValue == $newHashValue"
                )
                // The files are intact and the zip is unchanged, for example when only the version
                // differs, so the temp copy is deleted and nothing is extracted.
                if (isValidate && TextUtils.equals(oldHashValue, newHashValue)) {
                    LogUtils.d(
                        TAG,
                        "target local resource already up to date $tmpZipPath"
                    )
                    FileUtils.deleteFileIfExist(tmpZipPath)
                    return
                }
            }
            // Empties the target directory first so that files from an older zip cannot remain
            // beside the new ones.
            FileUtils.clearDir(targetFile)
            CompressUtils.unZipFile(tmpZipPath, CachePath.getBeautyBundlePath()) {
                FileUtils.deleteFileIfExist(tmpZipPath)
                // The hash and version are written only inside this callback, after the temp zip
                // is removed.
                PrefKeys.setValue(CACHE_HASH_VALUE, newHashValue)
                PrefKeys.setValue(CACHE_HASH_VERSION, newVersion)
                LogUtils.d(TAG, "success unzip resource ${CachePath.getBeautyBundlePath()}")
            }
        } catch (t: Throwable) {
            // Catching Throwable means any failure here is only logged, and run still goes on to
            // copyGiftResource.
            LogUtils.e(TAG, "unzipResource error", t)
        }
    }

    /**
     * Requires a readable directory, then requires each of the five resource paths to pass
     * isValidFile, stopping at the first one that fails.
     */
    private fun checkValidateResource(resourceDir: File): Boolean {
        var result = resourceDir.exists() && resourceDir.isDirectory
                && resourceDir.canRead()
        if (result) {
            result = FileUtils.isValidFile(ResourceHelper.getLicensePath())
                    && FileUtils.isValidFile(ResourceHelper.getModelDir())
                    && FileUtils.isValidFile(ResourceHelper.getFilterResource())
                    && FileUtils.isValidFile(ResourceHelper.getComposeMakeupPath())
                    && FileUtils.isValidFile(ResourceHelper.getVapPath())
        }
        return result
    }

    /**
     * 处理中央Remix目录
     */
    private fun copyGiftResource() {
        try {
            val rootDir = File(CachePath.getRootPath())
            // The copy happens only when the root directory is missing, so an existing root is
            // never refreshed.
            if (rootDir.exists()) {
                LogUtils.d(TAG, "target gift resource exists")
                return
            }
            val dir =
                File(Environment.getExternalStorageDirectory().toString() + "/Remix")
            FileUtils.copyDir(dir, rootDir)
        } catch (e: Exception) {
            LogUtils.e(TAG, "copyGiftResource error", e)
        }
    }

    /**
     * Threads are named for logging, use normal priority and are daemons, so they do not keep the
     * process alive.
     */
    class LocalResourceThreadFactory : ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            val thread = Thread(r, "RemixLiveSdk-LocalRes")
            thread.priority = Thread.NORM_PRIORITY
            thread.isDaemon = true
            return thread
        }

    }
}
