/*
 * Groups the streams offered for one content id and passes them between Android components as a
 * Parcelable. Streams are parceled as a count followed by each stream's own fields.
 */
package com.talnemex.common.content.stream

import android.os.Parcel
import android.os.Parcelable

data class PreviewItem(
    val contentId: String,
    val streams: List<StreamItem>,
) : Parcelable {
    constructor(contentId: String, stream: StreamItem) : this(contentId, listOf(stream))

    val id: String get() = contentId

    // Falls back to the first stream when none matches the requested multicast flag
    fun getStream(multicast: Boolean = false): StreamItem {
        // first() throws on an empty list, so at least one stream is needed; with only a unicast
        // stream, getStream(true) returns that stream.
        return streams.firstOrNull { it.isMulticast == multicast } ?: streams.first()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(contentId)
        out.writeInt(streams.size)
        streams.forEach { stream ->
            stream.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PreviewItem> = object : Parcelable.Creator<PreviewItem> {
            override fun createFromParcel(parcel: Parcel): PreviewItem {
                return PreviewItem(
                    contentId = parcel.readString()!!,
                    streams = List(parcel.readInt()) { StreamItem.CREATOR.createFromParcel(parcel) },
                )
            }

            override fun newArray(size: Int): Array<PreviewItem?> = arrayOfNulls(size)
        }
    }
}
