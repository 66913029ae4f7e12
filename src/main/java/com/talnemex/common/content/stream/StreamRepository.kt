package com.talnemex.common.content.stream

import android.graphics.Point
import com.talnemex.common.RepoSet
import com.talnemex.common.api.ApiSet
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.cache.CachedItem
import com.talnemex.common.cache.MemoryCache
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.banners.dto.BannerVideoDto
import com.talnemex.connectivity.ConnectionManager
import com.talnemex.connectivity.ConnectionStatus
import com.talnemex.libdeviceutils.DisplayUtils
import com.talnemex.libmediaplayercommon.ContentAuthority
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
import com.talnemex.utils.Log
import com.talnemex.utils.lifecycle.LastStartedActivityLink
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

object StreamRepository {

    data class StreamKey(
        val params: StreamRequestParams,
        val playerType: Int = PlayerUtils.getPlayerType()
    )

    data class StreamRequestParams(
        val id: String,
        val type: PlayableContent.Type,
        val allowedDrms: List<String>,
        val isChromecast: Boolean = false,
        val isPreview: Boolean? = false
    )

    internal val cache = MemoryCache<StreamKey, StreamItem> { loadStream(it.params) }

    init {
        // Cached streams depend on the connection type, so drop them whenever it changes
        GlobalScope.launch(Dispatchers.IO) {
            ConnectionManager.connectionStatusFlow
                .drop(1)
                .collect { cache.clear() }
        }
    }

    /**
     * Gets the stream for the specified content.
     * This function first gets a stream from memory cache and if it is still valid, returns it.
     * Otherwise, it requests a fresh stream through the cache.
     *
     * @param content Content to request stream for.
     * @param isChromecast If true then the stream is requested for Chromecast.
     * @param isPreview If true then try to get a preview for a non-subscribed user
     * @param forceUpdate If true then force update the stream from the server.
     */
    suspend fun getStream(
        content: PlayableContent,
        isChromecast: Boolean = false,
        isPreview: Boolean = false,
        forceUpdate: Boolean = false
    ): StreamItem = getStream(
        StreamRequestParams(
            id = content.id,
            type = content.type,
            allowedDrms = content.allowedDrms,
            isChromecast = isChromecast,
            isPreview = isPreview
        ),
        forceUpdate
    )

    /**
     * Gets the stream for the specified banner video.
     * This function first gets a stream from memory cache and if it is still valid, returns it.
     * Otherwise, it returns the stream by request from the server.
     *
     * @param video Video DTO.
     */
    suspend fun getStream(video: BannerVideoDto): StreamItem = getStream(
        StreamRequestParams(
            id = video.id,
            type = PlayableContent.Type.TRAILER,
            allowedDrms = video.videoFile?.allowedDrms.orEmpty()
        )
    )

    suspend fun loadStream(params: StreamRequestParams, offline: Boolean = false): StreamItem {
        val baseConfig = RepoSet.config.baseConfig
        val drm = if (params.isChromecast) baseConfig.getCastAllowedDrm(params.allowedDrms)
        else baseConfig.getAllowedDrm(params.allowedDrms)
        // Radio stations always use "raw", even for Chromecast.
        val format = if (params.type == PlayableContent.Type.RADIO_STATION) "raw"
        else if (params.isChromecast) "dash"
        else PlayerUtils.getProtocol(drm)
        val systemId = if (drm == "verimatrix") ContentAuthority.getInstance().systemId else null
        val activity = if (params.isChromecast) null else LastStartedActivityLink.getActivity()
        // This falls back to 1920x1080 for Chromecast or when no activity is started; height is
        // passed before width.
        val displaySize = activity
            ?.let(DisplayUtils::getDisplaySizeForPlayer)
            ?: Point(1920, 1080)

        // Chromecast always reports "wifi", whatever the phone's own connection is.
        val connectionType =
            if (!params.isChromecast && ConnectionManager.status != ConnectionStatus.CONNECTED_WIFI) "mobile"
            else "wifi"

        // The order matters: offline wins over preview, and preview wins over Chromecast.
        val quality = when {
            offline -> "offline"
            params.isPreview == true -> "preview"
            params.isChromecast -> "chromecast"
            else -> null
        }
        return ApiSet.stream.getStream(
            params.type.apiType,
            params.id,
            drm,
            format,
            displaySize.y,
            displaySize.x,
            "h264",
            "mp4a",
            systemId,
            connectionType,
            quality
        ).data.also {
            Log.d(this, "received stream $it")
        }.let { StreamItem.fromDto(it) }
    }

    suspend fun getStream(params: StreamRequestParams, forceUpdate: Boolean = false): StreamItem =
        getStreamWithDeviceLinkCheck { error ->
            val requestParams = if (params.isPreview == true && ApiError.hasStatus(error, 400)) {
                params.copy(isPreview = null)
            } else params
            val updatePeriod =
                if (requestParams.type != PlayableContent.Type.TRAILER && requestParams.isPreview != true) {
                    TimeUnit.MINUTES.toMillis(10L)
                } else {
                    TimeUnit.DAYS.toMillis(1L)
                }
            val key = StreamKey(requestParams)
            // The second argument is ignored; forceUpdate makes every cached item invalid, so a
            // fresh load is always awaited.
            val isValid = { cachedItem: CachedItem<StreamItem>, _: Long ->
                !forceUpdate && cachedItem.livePeriodMs < updatePeriod
            }
            // An item that is already cached and valid is returned directly; otherwise this waits
            // for the first value the flow emits.
            cache.getItem(key, isValid)?.item ?: cache.getFlow(key, updatePeriod, isValid).first()
        }

    /**
     * Executes the stream request (execute) and, if it fails with device_not_linked (after linking the device)
     * or with status 400, executes it again with the caught error.
     * @param execute block which should perform stream request
     */
    private suspend fun getStreamWithDeviceLinkCheck(execute: suspend (Throwable?) -> StreamItem): StreamItem {
        return try {
            execute(null)
        } catch (e: Throwable) {
            if (e is ApiError) {
                when {
                    e.hasError("device_not_linked") -> {
                        RepoSet.user.linkDevice(true)
                        // The device is linked first, then the request runs once more; if that
                        // attempt fails, its error propagates.
                        execute(e)
                    }
                    // A 400 gets one retry with the error passed in; any other failure is rethrown
                    // unchanged.
                    e.hasStatus(400) -> execute(e)
                    else -> throw e
                }
            } else
                throw e
        }
    }
}
