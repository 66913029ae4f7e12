/*
 * Maps a download's state to the text and icon resources shown for it; each getter picks the first
 * case that matches.
 */
package com.talnemex.smartphone.util

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.talnemex.common.offline.DownloadErrorType
import com.talnemex.common.offline.DownloadInfo
import com.talnemex.common.offline.DownloadInfo.State
import com.talnemex.smartphone.R

/**
 * Missing access wins over every state, so even a completed download reads as unavailable.
 */
val DownloadInfo.statusRes: Int
    @StringRes
    get() = if (!isAccessGrantedForUser()) R.string.unavailable_for_this_user_short else when (state) {
        State.WAITING -> R.string.waiting_download
        State.PAUSED -> R.string.paused_download
        State.IN_PROGRESS -> R.string.progress_download
        State.COMPLETED -> R.string.completed
        // Error types without a specific message, including null, fall back to the generic one.
        State.ERROR -> when (errorType) {
            DownloadErrorType.CONTENT_UNAVAILABLE -> R.string.content_unavailable
            DownloadErrorType.NOT_ENOUGH_SPACE -> R.string.not_enough_space
            DownloadErrorType.MEDIA_UNMOUNTED -> R.string.media_unmounted
            else -> R.string.download_error
        }
    }

/**
 * Order matters: a pausable download gets the downloading icon before access is checked, and any
 * remaining case with access gets the check icon.
 */
@get:DrawableRes
val DownloadInfo.iconRes: Int
    get() = when {
        canPause -> R.drawable.ic_icon_downloading
        isPaused() -> R.drawable.ic_icon_download_pause
        !isAccessGrantedForUser() -> R.drawable.ic_error_outline
        else -> R.drawable.ic_icon_check_circle
    }
