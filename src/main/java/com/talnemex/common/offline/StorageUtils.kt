/*
 * Builds StorageInfo entries for mounted storages and answers type and space questions from a
 * storage path alone. The type is guessed from lowercase substrings of the path. That same numeric
 * code selects a reserve that is subtracted from free space: 20 MB on SD or external storage and
 * 100 MB otherwise.
 */
package com.talnemex.common.offline

import android.text.TextUtils
import com.talnemex.libcommonutils.FileUtil
import com.talnemex.libcommonutils.managers.StorageMountManager
import java.io.File
import java.util.Locale

object StorageUtils {

    fun getStoragesInfos(occupiedBytesByPath: Map<String, Long>): List<StorageInfo> {
        return StorageMountManager.getStorages()
            .mapNotNull {
                // Storages missing from the map count as using 0 bytes. Blank paths are dropped
                // because getStorageInfo returns null for them.
                getStorageInfo(it, occupiedBytesByPath[it] ?: 0
                )
            }
    }

    // Storage type codes: 1 - internal, 2 - secondary (SD card), other - external
    fun getStorageType(storageDirectory: String): StorageInfo.Type = when (getStorageTypeByPath(storageDirectory)) {
        1 -> StorageInfo.Type.INTERNAL
        2 -> StorageInfo.Type.SD
        else -> StorageInfo.Type.EXTERNAL
    }

    /**
     * For example, an SD path with 500,000,000 free bytes reports 480,000,000. The result goes
     * negative when free space is below the reserve.
     */
    fun getStorageAvailableBytes(storageDirectory: String) = when {
        TextUtils.isEmpty(storageDirectory) -> -1L
        else -> getStorageFreeBytes(storageDirectory) -
                getMinFreeSpace(getStorageTypeByPath(storageDirectory))
    }

    fun pathExists(path: String?) = if (path != null) {
        File(path).exists()
    } else {
        false
    }

    private fun getStorageFreeBytes(path: String) = when {
        TextUtils.isEmpty(path) -> -1L
        else -> FileUtil.getAvailableBytes(path)
    }

    private fun getStorageTotalBytes(path: String) = FileUtil.getTotalBytes(path)

    private fun getStorageInfo(path: String, usedByAppInCurrentPath: Long): StorageInfo?
    {
        val pathVar = path.takeIf(String::isNotBlank)
        return pathVar?.let {
            val totalBytes = getStorageTotalBytes(it)
            val freeBytes = getStorageFreeBytes(it)
            val type = getStorageType(it)
            StorageInfo(it, type, freeBytes, totalBytes, usedByAppInCurrentPath)
        }
    }

    // Returns 0 - no storage, 1 - internal, 2 - secondary (SD card), 3 - external
    private fun getStorageTypeByPath(storageDirectory: String): Int {
        val lowerCasePath = storageDirectory.lowercase(Locale.US)
        return when {
            lowerCasePath.isEmpty() -> 0
            // Order matters here: sdcard0 is tested first and counts as internal, otherwise the
            // broader sdcard match below would class it as SD.
            lowerCasePath.contains("emulated")
                    || lowerCasePath.contains("sdcard0")
                    || lowerCasePath.contains("user/0/") -> 1
            lowerCasePath.contains("sd/") || lowerCasePath.contains("sdcard") -> 2
            else -> 3
        }
    }

    private fun getMinFreeSpace(storageType: Int) = when (storageType) {
        2,
        3,
        -> 20_000_000L
        else -> 100_000_000L
    }
}
