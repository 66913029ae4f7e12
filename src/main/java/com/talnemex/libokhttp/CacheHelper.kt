/*
 * Builds cache directories under the application's cache directory and picks a disk cache size for
 * one; the named directories are created when missing, while defaultDir is only a path.
 */
package com.talnemex.libokhttp

import android.content.Context
import android.os.Build
import android.os.StatFs
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.libapplication.common.ApplicationInfoHelper
import java.io.File

object CacheHelper {
    val defaultDir: File by lazy {
        val context = ApplicationBase.getInstance().applicationContext
        // The name is the hex hash of the OS build fingerprint plus the app version name, so a
        // change in either gives a new directory.
        File(context.cacheDir, Integer.toHexString((Build.FINGERPRINT + ApplicationInfoHelper.getVersionName(context)).hashCode()))
    }

    fun createDefaultCacheDir(context: Context, name: String): File {
        val dir = File(context.applicationContext.cacheDir, name)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    @JvmStatic
    fun createDefaultCacheDir(context: Context): File {
        return createDefaultCacheDir(context, "default-cache")
    }

    fun createDefaultApiClientCacheDir(context: Context): File {
        return createDefaultCacheDir(context, "apiclient-cache")
    }

    // 2% of disk size but minimum 5MB and maximum 50MB
    @JvmStatic
    fun calculateDiskCacheSize(dir: File): Long {
        val size = try {
            val statFs = StatFs(dir.absolutePath)
            val cacheSize = statFs.blockCount.toLong() * statFs.blockSize / 50
            Result.success(cacheSize)
        } catch (e: Throwable) {
            Result.failure<Long>(e)
        }.getOrDefault(5000000)
        return size.coerceAtMost(50000000).coerceAtLeast(5000000)
    }
}
