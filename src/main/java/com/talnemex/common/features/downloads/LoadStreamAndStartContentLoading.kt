/*
 * Turns a queued download into an active one: picks the playable type, fetches the stream, records
 * its drm type and protocol, then starts the content loader with an adjusted URL. Failures stop
 * downloads with a chosen error type, while cancellation restarts the queue and still propagates.
 */
package com.talnemex.common.features.downloads

import com.talnemex.common.RepoSet
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.stream.StreamRepository
import com.talnemex.common.offline.DownloadErrorType
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.Log

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Loads streaming data (uri, drm type, etc.), updates loading item in db using this data,
 * builds notification and starts downloading (via content loader)
 */
internal suspend fun CoroutineScope.loadStreamAndStartContentLoading(
    item: DownloadItem,
    downloadId: String
) {
    try {
        val info = item.info
        // As an expression without else, this when must cover every DownloadItem subtype, so
        // adding one fails to compile here.
        val contentType = when (item) {
            is DownloadItem.Movie -> PlayableContent.Type.MOVIE
            is DownloadItem.Episode -> PlayableContent.Type.EPISODE
            is DownloadItem.AudioShowPart -> PlayableContent.Type.AUDIOSHOW_PART
        }

        val allowedDrm = item.streamInfo.allowedDrm
        val streamItem = RepoSet.stream.loadStream(StreamRepository.StreamRequestParams(info.id, contentType, allowedDrm), true)
        // A URL that already has a query gets "&", e.g. "m.mpd?t=1" becomes
        // "m.mpd?t=1&join_chunks=8"; otherwise "?" starts the query.
        val delimiter = if (streamItem.url.contains("?")) "&" else "?"
        val url = streamItem.url + delimiter + "join_chunks=8"
        // Drm type and protocol reach the database before loading starts, and listeners are told
        // at once.
        DownloadsManager.dbDownloads.updateStreamInfo(downloadId, streamItem.drmType, streamItem.protocol)
        DownloadsManager.onDownloadsChanged()
        val from = streamItem.lastVideoOffsetMs
        // Only a drm type of exactly "widevine" disallows loading over 3g; any other value allows
        // it.
        val isAllowedOver3g = streamItem.drmType != "widevine"
        val licenseUrl = streamItem.licenseServer
        val title = DownloadsManager.buildNotificationTitle(item)
        val intent = DownloadsManager.createDownloadingNotificationIntent(ApplicationBase.getInstance())
        DownloadsManager.startContentLoading(downloadId, url, from, isAllowedOver3g, licenseUrl, title, intent)
    } catch (cancellation: CancellationException) {
        // A caller that goes away hands the download back to the manager, which starts the queue
        // again in its own scope.
        DownloadsManager.launchIo { DownloadsManager.resumeNextDownload() }
        // Rethrowing keeps this coroutine cancelled instead of letting it finish normally.
        throw cancellation
    } catch (throwable: Throwable) {
        // Cancellation is caught first, so it never lands here. Only an ApiError carrying
        // "not_purchased" maps to NEED_PURCHASE; every other failure becomes CONTENT_UNAVAILABLE.
        val errorType = if (throwable is ApiError && throwable.hasError("not_purchased")) DownloadErrorType.NEED_PURCHASE else DownloadErrorType.CONTENT_UNAVAILABLE
        Log.e(this, throwable)
        DownloadsManager.handleErrorAndStopDownloads(item.info.id, errorType)
    }
}
