/*
 * Storage helpers for silent closing, free and total space queries, and a list of usable storage
 * roots. getStorageList reads the application singleton, so ApplicationBase must already be set.
 */
package com.talnemex.libcommonutils

import android.os.StatFs
import androidx.core.content.ContextCompat
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import java.io.File
import java.io.Closeable

object FileUtil {
    @JvmStatic
    fun closeSilent(closeable: Closeable?) {
        if (closeable == null) return
        // Any exception thrown by close is swallowed.
        runCatching { closeable.close() }
    }

    /**
     * Creates the directory first so StatFs gets an existing path. Any failure yields 0, which
     * cannot be told apart from a full volume.
     */
    fun getAvailableBytes(path: String): Long = runCatching {
        File(path).mkdirs()
        StatFs(path).availableBytes
    }.getOrDefault(0L)

    fun getTotalBytes(path: String): Long = runCatching {
        File(path).mkdirs()
        StatFs(path).totalBytes
    }.getOrDefault(0L)

    /**
     * Gets all available storages according to the actual state (mounted or not)
     */
    fun getStorageList(): List<String> {
        val context = ApplicationBase.getInstance().applicationContext
        val internalStorage = context.filesDir
        // Entries for unmounted volumes come back null and are dropped here.
        val externalStorages = ContextCompat.getExternalFilesDirs(context, null).filterNotNull()
        // The internal files dir always comes first and is not checked. An external dir is kept
        // only if its path lacks "emulated" and "sdcard0" and a test write succeeds, so
        // /storage/emulated/0/... is dropped.
        return (listOf(internalStorage) + externalStorages.filter {
            it.absolutePath.isNotInternalStorage() && it.isWritable()
        }).map { it.absolutePath }
            .also {
                // The guard avoids building the log string when no logger is active.
                if (LogTv.hasActiveLoggers()) {
                    LogTv.i(Log.createTag(), "StorageList $it")
                }
            }
    }

    private fun String.isNotInternalStorage(): Boolean {
        return !contains("emulated", ignoreCase = true) &&
                !contains("sdcard0", ignoreCase = true)
    }

    private fun File.isWritable(): Boolean = runCatching {
        mkdirs()
        val testFile = File("${absolutePath}/talnemex_test")
        // Removes a leftover from an earlier run so that createNewFile can report true.
        testFile.delete()
        if (testFile.createNewFile()) {
            runCatching {
                testFile.writer(Charsets.UTF_8).use {
                    // Writes a single char with code 0. The test file is deleted afterwards
                    // whether or not the write succeeded.
                    it.write(0)
                }
                true
            }.getOrDefault(false).also {
                testFile.delete()
            }
        } else {
            false
        }
    }.getOrDefault(false)
}
