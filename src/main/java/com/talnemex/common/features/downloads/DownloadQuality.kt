/*
 * Maps a video width to a download quality tier. Each tier has a width ceiling plus long and short
 * title resources, and the tiers are declared in ascending width order.
 */
package com.talnemex.common.features.downloads

import androidx.annotation.StringRes
import com.talnemex.common.R

enum class DownloadQuality(
    val maxWidth: Int,
    @StringRes val titleRes: Int,
    @StringRes val shortTitleRes: Int
) {
    LOW(854, R.string.low_quality, R.string.low_quality_short),
    SD(1024, R.string.sd_quality, R.string.sd_quality_short),
    HD(1280, R.string.hd_quality, R.string.hd_quality_short),
    FULL_HD(1920, R.string.full_hd_quality, R.string.full_hd_quality_short),
    ULTRA_HD(3840, R.string.ultra_hd_quality, R.string.ultra_hd_quality_short),
    HD_4K(Int.MAX_VALUE, R.string.four_k_quality, R.string.four_k_quality_short);

    companion object {

        /**
         * Picks the first tier whose ceiling is at least the width, so declaration order matters.
         * For example, 1000 gives SD and 1920 gives FULL_HD.
         */
        fun qualityByVideoWidth(videoWidth: Int) = values().first { videoWidth <= it.maxWidth }
    }
}
