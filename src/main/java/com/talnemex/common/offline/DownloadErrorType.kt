/*
 * Classifies why a download failed and maps each category to a user-facing string resource, with
 * UNKNOWN falling back to the generic error message.
 */
package com.talnemex.common.offline

import com.talnemex.common.R

enum class DownloadErrorType {
    CONTENT_UNAVAILABLE,
    MEDIA_UNMOUNTED,
    NOT_ENOUGH_SPACE,
    NEED_PURCHASE,
    UNKNOWN
}

fun DownloadErrorType.messageResId(): Int = when (this) {
    DownloadErrorType.CONTENT_UNAVAILABLE -> R.string.content_unavailable
    DownloadErrorType.MEDIA_UNMOUNTED -> R.string.media_unmounted
    DownloadErrorType.NOT_ENOUGH_SPACE -> R.string.not_enough_space
    DownloadErrorType.NEED_PURCHASE -> R.string.need_purchase
    DownloadErrorType.UNKNOWN -> R.string.error
}
