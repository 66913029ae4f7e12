/*
 * Turns a playable item and its stream into a Cast MediaInfo, and reads identifiers back out of
 * one. buildMediaInfo derives the stream and metadata types from the item type, adds a logo and
 * two posters sized from the screen, and attaches custom JSON holding the id, a type tag, and DRM
 * and heartbeat settings. extractDataId and extractDataType read that JSON's "id" and "object"
 * keys, so both sides must use the same key names.
 */
package com.talnemex.smartphone.features.mediaroute

import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage
import com.talnemex.common.TvApplication
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.libdeviceutils.DisplayUtils
import com.talnemex.smartphone.R
import com.talnemex.utils.LogTv
import com.talnemex.widgets.IImageBase
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

object MediaInfoUtils {
    /**
     * Maps a stream protocol to its MIME type; any other protocol, or null, falls back to HLS in
     * buildMediaInfo.
     */
    private val PROTOCOL_CONTENT_TYPE_MAP = hashMapOf(
            "mss" to "application/vnd.ms-sstr+xml",
            "dash" to "application/dash+xml"
    )

    fun buildMediaInfo(item: PlayableContent, stream: StreamItem): MediaInfo? {
        val streamType = if (item.type == PlayableContent.Type.CHANNEL) MediaInfo.STREAM_TYPE_LIVE else MediaInfo.STREAM_TYPE_BUFFERED
        // This when has no else branch, so a new PlayableContent.Type won't compile here or in
        // createCustomData until both handle it.
        val metaType = when (item.type) {
            PlayableContent.Type.NEWS,
            PlayableContent.Type.HIGHLIGHT,
            PlayableContent.Type.TRAILER,
            PlayableContent.Type.RADIO_STATION,
            PlayableContent.Type.AUDIOSHOW_PART,
            PlayableContent.Type.AUDIOSHOW,
            PlayableContent.Type.CATCHUP,
            PlayableContent.Type.CHANNEL -> MediaMetadata.MEDIA_TYPE_GENERIC
            PlayableContent.Type.MOVIE -> MediaMetadata.MEDIA_TYPE_MOVIE
            PlayableContent.Type.EPISODE -> MediaMetadata.MEDIA_TYPE_TV_SHOW
        }
        val metaData = MediaMetadata(metaType)

        item.title?.let { metaData.putString(MediaMetadata.KEY_TITLE, it) }
        item.subtitle?.let { metaData.putString(MediaMetadata.KEY_SUBTITLE, it) }

        val poster = item.preview
        // The logo slot falls back to the preview when the item has no logo image, so the preview
        // can fill all three slots.
        fillImages(metaData, poster, item.logo.getImage(true) ?: item.preview)

        // A JSON failure in the custom data aborts the whole build, and the caller gets null
        // instead of a MediaInfo.
        val customData = createCustomData(item, stream) ?: return null
        return MediaInfo.Builder(stream.url)
                .setContentType(PROTOCOL_CONTENT_TYPE_MAP.get(stream.protocol) ?: "application/x-mpegURL")
                .setStreamType(streamType)
                .setMetadata(metaData)
                .setCustomData(customData)
                .build()
    }

    /**
     * The "object" value is the type tag that extractDataType later returns; CATCHUP is tagged
     * "event", and both audio show types share "audioshow".
     */
    private fun createCustomData(content: PlayableContent, item: StreamItem): JSONObject? {
        val contentType = when (content.type) {
            PlayableContent.Type.CHANNEL -> "channel"
            PlayableContent.Type.MOVIE -> "movie"
            PlayableContent.Type.EPISODE -> "episode"
            PlayableContent.Type.HIGHLIGHT -> "highlight"
            PlayableContent.Type.TRAILER -> "trailer"
            PlayableContent.Type.NEWS -> "news"
            PlayableContent.Type.CATCHUP -> "event"
            PlayableContent.Type.AUDIOSHOW, PlayableContent.Type.AUDIOSHOW_PART -> "audioshow"
            PlayableContent.Type.RADIO_STATION -> "radio_station"
        }
        return try {
            JSONObject().apply {
                put("object", contentType)
                put("id", content.id)
                // JSONObject.put with a null value removes the key, so a stream without a licence
                // server or DRM type simply omits these fields.
                put("licenseUrl", item.licenseServer)
                put("protectionSystem", item.drmType)
                put("is_live", content.isChannel)

                item.heartbeat?.let {
                    val heartbeat = JSONObject()
                    heartbeat.put("url", it.url)
                    // Intervals are truncated to whole seconds, so 90500 ms becomes 90 and
                    // anything under 1000 ms becomes 0.
                    heartbeat.put("interval", TimeUnit.MILLISECONDS.toSeconds(it.intervalMs))
                    put("heartbeat", heartbeat)
                }
                // The single heartbeat and the list can both be present; an empty list still
                // yields an empty "heartbeats" array.
                item.multipleHeartbeats?.let { multipleHeartbeats ->
                    val heartbeats = JSONArray()
                    multipleHeartbeats.forEach { mulHeartbeat ->
                        val heartbeat = JSONObject().apply {
                            put("name", mulHeartbeat.name)
                            put("period", TimeUnit.MILLISECONDS.toSeconds(mulHeartbeat.intervalMs))
                            val actions = JSONObject().apply {
                                put("on_start", mulHeartbeat.onStartUrl)
                                put("on_heartbeat", mulHeartbeat.onHeartbeatUrl)
                                put("on_pause", mulHeartbeat.onPauseUrl)
                                put("on_resume", mulHeartbeat.onResumeUrl)
                                put("on_rewind", mulHeartbeat.onRewindUrl)
                                put("on_stop", mulHeartbeat.onStopUrl)
                            }
                            put("actions", actions)
                        }
                        heartbeats.put(heartbeat)
                    }
                    put("heartbeats", heartbeats)
                }
            }
        } catch (e: JSONException) {
            LogTv.e("MediaInfoUtils", e)
            null
        }
    }

    /**
     * Returns null when info is null, has no custom data, or lacks "id"; that JSONException is
     * only logged at debug level.
     */
    fun extractDataId(info: MediaInfo?): String? {
        info?.let {
            try {
                return it.customData?.getString("id")
            } catch (e: JSONException) {
                LogTv.d("MediaInfoUtils", e)
            }
        }
        return null
    }

    fun extractDataType(info: MediaInfo?): String? {
        info?.let {
            try {
                return it.customData?.getString("object")
            } catch (e: JSONException) {
                LogTv.d("MediaInfoUtils", e)
            }
        }
        return null
    }

    private fun fillImages(metaData: MediaMetadata, poster: IImageBase?, logo: IImageBase?) {
        val screenSize = DisplayUtils.getDisplaySize(TvApplication.instance)
        // Posters are sized from the screen's longer and shorter sides, so a 1080x2340 display
        // gives 2340x1080 and then 1080x2340, whatever the orientation.
        val width = max(screenSize.x, screenSize.y)
        val height = min(screenSize.x, screenSize.y)
        val fixedSize = TvApplication.instance.resources.getDimensionPixelSize(R.dimen.media_info_logo_size)
        metaData.addImage(makeImage(logo, fixedSize, fixedSize))
        metaData.addImage(makeImage(poster, width, height))
        metaData.addImage(makeImage(poster, height, width))
    }

    private fun makeImage(item: IImageBase?, width: Int, height: Int): WebImage {
        // A null item yields an empty URI with no size, while a null or empty URL still carries
        // the requested size.
        if (item == null) return WebImage(Uri.EMPTY)
        val url = item.getImageUrl(width, height, ImageView.ScaleType.CENTER_CROP)?.let {
            if (TextUtils.isEmpty(it)) Uri.EMPTY
            else {
                val src = Uri.parse(it)
                pathEncode(src)
            }
        } ?: Uri.EMPTY
        return WebImage(url, width, height)
    }

    /**
     * Decoding before encoding keeps an already-encoded name from being encoded twice: "a%20b.jpg"
     * decodes to "a b.jpg" and encodes back to "a%20b.jpg".
     */
    private fun pathEncode(input: Uri): Uri {
        var path = input.encodedPath ?: ""
        // we need percent-encode file name only
        val index = path.lastIndexOf('/') + 1
        // Only the last path segment is encoded; for "/img/a b.jpg" the result is
        // "/img/a%20b.jpg". With no slash the index is 0 and the whole path is encoded.
        path = path.substring(0, index) + Uri.encode(Uri.decode(path.substring(index)))
        return input.buildUpon().encodedPath(path).build()
    }
}
