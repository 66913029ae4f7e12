/*
 * Pairs a content id with its ContentType and can serve as a list item id, a kotlinx-serialized
 * value, a Java Serializable and a Parcelable. The factory functions fix the type for common
 * kinds, and the predicates classify by type alone.
 */
package com.talnemex.common.content

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.ContentType.*
import com.talnemex.difflist.WithId
import java.io.Serializable
import kotlinx.serialization.Serializable as KSerializable

@KSerializable
data class ContentIdentity(
    override val id: String,
    val type: ContentType
) : WithId, Serializable, Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the id first and then lets the type write itself. Creator reads the values back in
     * this same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        type.writeToParcel(dest, flags)
    }

    /**
     * True for audioshows, their parts and radio stations. Every other type, including channels,
     * is not audio.
     */
    fun isAudio() = type in listOf(
        ContentType.AUDIOSHOWS,
        ContentType.AUDIOSHOW_PARTS,
        ContentType.RADIO_STATIONS
    )

    fun isChannel() = type == ContentType.CHANNELS

    fun isTrailer() = type == TRAILER

    companion object {
        fun channel(id: String) = ContentIdentity(id, CHANNELS)

        fun movie(id: String) = ContentIdentity(id, MOVIES)

        fun series(id: String) = ContentIdentity(id, SERIES)

        fun episode(id: String) = ContentIdentity(id, EPISODES)

        fun event(id: String) = ContentIdentity(id, PROGRAM_EVENTS)

        fun trailer(id: String) = ContentIdentity(id, TRAILER)

        fun match(id: String) = ContentIdentity(id, MATCH)

        fun highlight(id: String) = ContentIdentity(id, HIGHLIGHT)

        fun news(id: String) = ContentIdentity(id, NEWS)

        fun actors(id: String) = ContentIdentity(id, ACTORS)

        fun audioshowPart(id: String) = ContentIdentity(id, AUDIOSHOW_PARTS)

        fun audioshow(id: String) = ContentIdentity(id, AUDIOSHOWS)

        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<ContentIdentity> {
        /**
         * The id is non-null-asserted, so a null string at this position in the parcel throws
         * here.
         */
        override fun createFromParcel(source: Parcel): ContentIdentity = ContentIdentity(
            source.readString()!!,
            parcelableCreator<ContentType>().createFromParcel(source)
        )

        override fun newArray(size: Int): Array<ContentIdentity?> = arrayOfNulls(size)
    }
}
