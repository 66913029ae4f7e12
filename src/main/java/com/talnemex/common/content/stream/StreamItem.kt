/*
 * Builds and carries a description of a playable stream: its URL, protocol, latest offset, DRM
 * settings, optional ads, heartbeat, analytics and player sections, and its chapters. fromDto
 * builds it from a StreamDto, replacing missing values with defaults. writeToParcel and
 * Creator.createFromParcel move it across a Parcel and must handle the same fields in the same
 * order. In that format each nullable section is preceded by an int flag, and each list is
 * preceded by its size. The derived properties turn the protocol and DRM strings into values the
 * player checks.
 */
package com.talnemex.common.content.stream

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.stream.analitycs.PlayerAnalyticsInfoItem
import com.talnemex.common.content.stream.dtos.StreamDto
import com.talnemex.common.content.stream.heartbeat.HeartbeatInfoItem
import com.talnemex.common.content.stream.heartbeat.MultipleHeartbeatInfoItem
import com.talnemex.common.features.advertisement.AdsParamsItem
import com.talnemex.eventbasedplayer.state.Chapter
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer
import java.util.concurrent.TimeUnit

data class StreamItem(
    val url: String,
    val protocol: String,
    /**
     * The latest available video offset
     */
    val lastVideoOffsetMs: Int,
    /**
     * License server for DRM
     */
    val licenseServer: String?,
    val drmType: String?,
    val ads: AdsParamsItem?,
    val heartbeat: HeartbeatInfoItem?,
    val multipleHeartbeats: List<MultipleHeartbeatInfoItem>?,
    val analytics: PlayerAnalyticsInfoItem?,
    val streamPlayer: StreamPlayerItem?,
    val chapters: List<Chapter>
) : Parcelable {

    /**
     * The match is exact and case-sensitive, so the empty protocol that fromDto uses for a missing
     * value is not multicast.
     */
    val isMulticast: Boolean
        get() = protocol == "multicast"

    /**
     * Null, blank and NO_DRM all give false, and "widevine" gives true; an unknown string such as
     * "foo" also gives true even though playerDrmType maps it to unknown.
     */
    val hasDrm: Boolean
        get() = !drmType.isNullOrBlank() && drmType != NO_DRM

    /**
     * Recomputed on each read from drmType through drmTypeFromString.
     */
    val playerDrmType: Int
        get() = drmTypeFromString(drmType)

    override fun describeContents() = 0

    /**
     * The order of the writes is the format itself, so any change here needs the matching change
     * in createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        out.writeString(protocol)
        out.writeInt(lastVideoOffsetMs)
        out.writeString(licenseServer)
        out.writeString(drmType)

        // The 0/1 flag tells the reader whether a nested object follows; without it, a null would
        // leave the reader unable to tell where the next field starts.
        if (ads == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            ads.writeToParcel(out, flags)
        }

        if (heartbeat == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            heartbeat.writeToParcel(out, flags)
        }

        // A null list writes only flag 0, while an empty list writes 1 and then size 0, so the
        // reader restores null and empty as distinct values.
        if (multipleHeartbeats == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(multipleHeartbeats.size)
            multipleHeartbeats.forEach { it.writeToParcel(out, flags) }
        }

        if (analytics == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            analytics.writeToParcel(out, flags)
        }

        if (streamPlayer == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            streamPlayer.writeToParcel(out, flags)
        }

        // Chapters are never null, so only the size and the elements are written; writeParcelable
        // also records each element's class for readParcelable.
        out.writeInt(chapters.size)
        for (chapter in chapters) out.writeParcelable(chapter, flags)
    }

    class Creator : Parcelable.Creator<StreamItem> {
        override fun createFromParcel(parcel: Parcel): StreamItem {
            // The non-null assertions hold for parcels written by writeToParcel, because url and
            // protocol are non-null properties.
            val url = parcel.readString()!!
            val protocol = parcel.readString()!!
            val lastVideoOffsetMs = parcel.readInt()
            val licenseServer = parcel.readString()
            val drmType = parcel.readString()

            // Any nonzero flag counts as present, which matches the 1 that writeToParcel writes.
            val ads = when (parcel.readInt()) {
                0 -> null
                else -> AdsParamsItem.CREATOR.createFromParcel(parcel)
            }

            val heartbeat = when (parcel.readInt()) {
                0 -> null
                else -> HeartbeatInfoItem.CREATOR.createFromParcel(parcel)
            }

            // When the flag is set, the size is read next and exactly that many items are created,
            // in written order.
            val multipleHeartbeats = when (parcel.readInt()) {
                0 -> null
                else -> {
                    val size = parcel.readInt()
                    ArrayList<MultipleHeartbeatInfoItem>(size).apply {
                        repeat(size) {
                            add(MultipleHeartbeatInfoItem.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            }

            val analytics = when (parcel.readInt()) {
                0 -> null
                else -> PlayerAnalyticsInfoItem.CREATOR.createFromParcel(parcel)
            }

            val player = when (parcel.readInt()) {
                0 -> null
                else -> StreamPlayerItem.CREATOR.createFromParcel(parcel)
            }

            val chaptersSize = parcel.readInt()
            val chapters = ArrayList<Chapter>(chaptersSize).apply {
                repeat(chaptersSize) {
                    // Each chapter is rebuilt with StreamItem's class loader and is asserted
                    // non-null.
                    add(parcel.readParcelable<Chapter>(StreamItem::class.java.classLoader)!!)
                }
            }

            return StreamItem(
                url = url,
                protocol = protocol,
                lastVideoOffsetMs = lastVideoOffsetMs,
                licenseServer = licenseServer,
                drmType = drmType,
                ads = ads,
                heartbeat = heartbeat,
                multipleHeartbeats = multipleHeartbeats,
                analytics = analytics,
                streamPlayer = player,
                chapters = chapters,
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<StreamItem>(size)
    }

    companion object {
        private const val WIDEVINE_DRM = "widevine"
        private const val VMX_DRM = "verimatrix"
        private const val NO_DRM = "spbtvcas"
        private const val CLEAR_KEY_DRM = "clearkey"

        @JvmField
        val CREATOR: Parcelable.Creator<StreamItem> = Creator()

        /**
         * Only the three known strings map to specific player constants; null, NO_DRM and any
         * other value give the unknown type.
         */
        fun drmTypeFromString(drmType: String?) = when (drmType) {
            WIDEVINE_DRM -> TalneMexMediaPlayer.MEDIA_PLAYER_DRM_TYPE_WV
            VMX_DRM -> TalneMexMediaPlayer.MEDIA_PLAYER_DRM_TYPE_VMX
            CLEAR_KEY_DRM -> TalneMexMediaPlayer.MEDIA_PLAYER_DRM_CLEAR_KEY
            else -> TalneMexMediaPlayer.MEDIA_PLAYER_DRM_TYPE_UNKNOWN
        }

        fun fromDto(dto: StreamDto): StreamItem {
            // Missing url and protocol become empty strings, because the properties are non-null.
            val url = dto.url ?: ""
            val protocol = dto.protocol ?: ""
            // Seconds become milliseconds through a Long and are then narrowed to Int; for
            // example, 90 s gives 90000 ms.
            val lastVideoOffsetMs = TimeUnit.SECONDS.toMillis(dto.latestVideoOffsetSec.toLong()).toInt()
            // A blank license server is stored as null rather than as an empty string.
            val licenseServer = dto.drm?.licenseServer?.takeIf { it.isNotBlank() }
            val drmType = dto.drm?.type
            val heartbeat = HeartbeatInfoItem.from(dto.heartbeat)

            // Entries that fromDto returns null for are dropped, and a null list in the DTO stays
            // null.
            val multipleHeartbeats = dto.multipleHeartbeats?.mapNotNull {
                MultipleHeartbeatInfoItem.fromDto(it)
            }

            val ads = AdsParamsItem.from(dto.ads)
            val analytics = PlayerAnalyticsInfoItem.from(dto.analytics)
            val streamPlayer = StreamPlayerItem.from(dto.player)
            // Missing chapters become an empty list, so the chapters property is never null.
            val chapters = dto.chapters?.map { it.toData() } ?: emptyList()
            return StreamItem(
                url = url,
                protocol = protocol,
                lastVideoOffsetMs = lastVideoOffsetMs,
                licenseServer = licenseServer,
                drmType = drmType,
                ads = ads,
                heartbeat = heartbeat,
                multipleHeartbeats = multipleHeartbeats,
                analytics = analytics,
                streamPlayer = streamPlayer,
                chapters = chapters
            )
        }
    }
}
