/*
 * Holds an immutable snapshot of one download's progress, location, size and access rights, and
 * derives playback and control decisions from it. The companion's state sets drive the pause,
 * resume and active checks. Its two mappers turn the media storage's integer codes into a State
 * and an optional DownloadErrorType.
 */
package com.talnemex.common.offline

import com.talnemex.common.content.base.AccessItem
import com.talnemex.difflist.WithId
import java.util.Date

data class DownloadInfo(
    override val id: String,
    val slug: String?,
    val state: State,
    val errorType: DownloadErrorType?,
    val path: String?,
    val size: DownloadSize?,
    val videoWidth: Int?,
    val percentsDownloaded: Int,
    val streamExpiresAt: Date?,
    val accessItem: AccessItem?,
    val watchedMs: Int
) : WithId {

    /**
     * True only when the access item has an expiry date and the stream has no expiry or expires
     * after it. A missing access item gives false.
     */
    val renewable: Boolean get() = accessItem?.run {
        expiresAt != null && (streamExpiresAt == null || streamExpiresAt.after(expiresAt))
    } ?: false

    fun isFailed() = accessItem?.reason?.isFailReason() ?: false

    fun isExpired() = accessItem?.expiresAt?.before(Date()) ?: false

    /**
     * ERROR counts as paused, so a failed download is offered resume just like a paused one.
     */
    fun isPaused() = state in resumeableStates

    val canPause: Boolean get() = state in pauseableStates

    /**
     * Every state except COMPLETED counts as active.
     */
    fun isActive() = state in activeStates

    fun isCompleted() = state == State.COMPLETED
    fun isAvailableToWatch() =
        isAccessGrantedForUser() && !isExpired() && isCompleted()

    fun isAccessGrantedForUser() = accessItem?.allowed ?: false

    enum class State {
        WAITING,
        PAUSED,
        IN_PROGRESS,
        COMPLETED,
        ERROR
    }

    companion object {
        private val activeStates = setOf(
            State.WAITING,
            State.PAUSED,
            State.IN_PROGRESS,
            State.ERROR
        )

        private val resumeableStates = setOf(
            State.PAUSED,
            State.ERROR
        )

        private val pauseableStates = setOf(
            State.WAITING,
            State.IN_PROGRESS
        )

        // Maps the media storage's persisted state codes
        fun fromMediaStorageStateToInfoState(state: Int): State = when (state) {
            // Codes 0 and 1 both map to WAITING. Any unlisted code, negatives included, becomes
            // ERROR.
            0 -> State.WAITING
            1 -> State.WAITING
            2 -> State.IN_PROGRESS
            3 -> State.PAUSED
            4 -> State.COMPLETED
            else -> State.ERROR
        }

        // Maps the media storage's negative error codes
        fun fromMediaStorageStateToInfoErrorType(errorCode: Int): DownloadErrorType? = when (errorCode) {
            -7 -> DownloadErrorType.CONTENT_UNAVAILABLE
            -5 -> DownloadErrorType.NOT_ENOUGH_SPACE
            -3 -> DownloadErrorType.MEDIA_UNMOUNTED
            -1 -> DownloadErrorType.UNKNOWN
            else -> null
        }
    }
}
