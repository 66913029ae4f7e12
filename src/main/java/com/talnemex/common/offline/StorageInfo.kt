/*
 * Describes one storage volume's path, kind and byte counts. The byte fields stay private behind
 * explicit getters. Each Type supplies its own title string resource through the abstract method
 * declared after the constants.
 */
package com.talnemex.common.offline

import androidx.annotation.StringRes
import com.talnemex.common.R

data class StorageInfo(
    val path: String,
    val type: Type,
    private val freeBytes: Long,
    private val totalBytes: Long,
    private val usedByAppBytes: Long
) {
    fun getFreeBytes() = freeBytes
    fun getTotalBytes() = totalBytes
    fun getUsedByAppBytes() = usedByAppBytes
    enum class Type {
        INTERNAL {
            @StringRes
            override fun getTitleRes() = R.string.internal_storage},
        EXTERNAL {
            @StringRes
            override fun getTitleRes() = R.string.external_storage},
        SD {
            @StringRes
            override fun getTitleRes() = R.string.sd_card};

        @StringRes
        abstract fun getTitleRes(): Int
    }
}
