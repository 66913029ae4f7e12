/*
 * Wraps a byte count and renders it as decimal KB, MB or GB text, picking the largest unit whose
 * value exceeds one.
 */
package com.talnemex.common.offline

import android.content.res.Resources
import com.talnemex.common.R

data class DownloadSize private constructor(val bytes: Long) {
    val kb by lazy { bytes / 1000 }

    val mb by lazy { bytes / 1_000_000f }

    val gb by lazy { bytes / 1_000_000_000f }

    // Returns null when size is not known
    fun format(resources: Resources) =  when {
        // Zero or negative means unknown. For example, 1,500,000 bytes gives gb 0.0015 and mb 1.5,
        // so it is formatted as MB.
        bytes <= 0 -> null
        gb > 1f -> resources.getString(R.string.gb_formatted, gb)
        mb > 1f -> resources.getString(R.string.mb_formatted, mb)
        else -> resources.getString(R.string.kb_formatted, kb)
    }

    companion object {
        fun fromMb(mb: Long) = DownloadSize(mb * 1_000_000)

        fun fromBytes(bytes: Long) = DownloadSize(bytes)
    }
}
