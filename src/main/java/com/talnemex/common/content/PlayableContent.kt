/*
 * Describes one item the player can start, built from parcel data, a trailer DTO or a match
 * highlight DTO, and moved between Android components through a hand-written Parcelable layout.
 * writeToParcel and Creator.createFromParcel must keep the same field order. The nullable images
 * and dvbPosition are each preceded by an int flag: 1 means present, 0 means absent. The id,
 * isChannel and isAudioOnly fields are derived from constructor values, so they are never written
 * and are recomputed on reading.
 */
package com.talnemex.common.content

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.base.WithContentIdentity
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.images.ThemedImage
import com.talnemex.common.content.sport.dtos.MatchHighlightDto
import com.talnemex.common.content.stream.trailer.TrailerDto
import com.talnemex.difflist.WithIdAndSlug

data class PlayableContent(
    override val identity: ContentIdentity,
    override val slug: String,
    val type: Type,
    val allowedDrms: List<String>,
    val logo: ThemedImage = ThemedImage(),
    val preview: Image? = null,
    val poster: Image? = null,
    val title: String? = null,
    val subtitle: String? = null,
    val parentId: String? = null,
    val dvbPosition: Int? = null,
    val isOffline: Boolean = false
) : WithContentIdentity, WithIdAndSlug, Parcelable {
    /**
     * Taken from identity once at construction, so the id always matches the identity it came
     * from.
     */
    override val id: String = identity.id
    val isChannel: Boolean = type == Type.CHANNEL
    val isAudioOnly =
        type == Type.AUDIOSHOW || type == Type.AUDIOSHOW_PART || type == Type.RADIO_STATION

    /**
     * Parcels by constant name, not apiType, so renaming a constant breaks reading of data written
     * under the old name.
     */
    enum class Type(val apiType: String) : Parcelable {
        MOVIE("movies"),
        TRAILER("extra_videos"),
        EPISODE("episodes"),
        CHANNEL("channels"),
        CATCHUP("program_events"),
        HIGHLIGHT("competitions/highlights"),
        NEWS("news"),
        AUDIOSHOW("audioshows"),
        RADIO_STATION("radio_stations"),
        AUDIOSHOW_PART("parts");

        override fun describeContents() = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
        }

        class Creator : Parcelable.Creator<Type> {
            /**
             * Throws if the parcel holds a null or an unknown name, because of the !! and valueOf.
             */
            override fun createFromParcel(parcel: Parcel) = valueOf(parcel.readString()!!)

            override fun newArray(size: Int) = arrayOfNulls<Type>(size)
        }

        companion object {
            @JvmField
            val CREATOR = Creator()
        }
    }

    override fun describeContents() = 0

    /**
     * Each write here must be matched by a read at the same position in createFromParcel, or every
     * later field is misread.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        identity.writeToParcel(out, flags)
        out.writeString(slug)
        type.writeToParcel(out, flags)
        out.writeStringList(allowedDrms)
        logo.writeToParcel(out, flags)
        // The flag tells the reader whether to call Image.CREATOR. For example, a null preview
        // with a poster present writes 0, then 1, then the poster data.
        if (preview != null) {
            out.writeInt(1)
            preview.writeToParcel(out, flags)
        } else {
            out.writeInt(0)
        }
        if (poster != null) {
            out.writeInt(1)
            poster.writeToParcel(out, flags)
        } else {
            out.writeInt(0)
        }
        // writeString accepts null and readString returns it, so these nullable strings need no
        // presence flag.
        out.writeString(title)
        out.writeString(subtitle)
        out.writeString(parentId)
        if (dvbPosition != null) {
            out.writeInt(1)
            out.writeInt(dvbPosition)
        } else {
            out.writeInt(0)
        }
        // Written as 1 or 0, and the reader treats any nonzero value as true.
        out.writeInt(if (isOffline) 1 else 0)
    }

    class Creator : Parcelable.Creator<PlayableContent> {
        override fun createFromParcel(parcel: Parcel): PlayableContent {
            // Kotlin evaluates named arguments in the order they appear here, so this order must
            // match the write order exactly.
            return PlayableContent(
                identity = ContentIdentity.CREATOR.createFromParcel(parcel),
                slug = parcel.readString()!!,
                type = Type.CREATOR.createFromParcel(parcel),
                allowedDrms = parcel.createStringArrayList()!!,
                logo = ThemedImage.CREATOR.createFromParcel(parcel),
                preview = if (parcel.readInt() == 0) null else
                    Image.CREATOR.createFromParcel(parcel),
                poster = if (parcel.readInt() == 0) null else
                    Image.CREATOR.createFromParcel(parcel),
                title = parcel.readString(),
                subtitle = parcel.readString(),
                parentId = parcel.readString(),
                dvbPosition = if (parcel.readInt() == 0) null else parcel.readInt(),
                isOffline = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int) = arrayOfNulls<PlayableContent>(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()

        /**
         * The slug is derived from the trailer id, so id 42 gives "trailer-42". allowedDrms is
         * empty when streamInfo is null.
         */
        fun fromTrailer(trailer: TrailerDto, image: Image?): PlayableContent {
            return PlayableContent(
                identity = ContentIdentity.trailer(trailer.id),
                slug = "trailer-${trailer.id}",
                allowedDrms = trailer.streamInfo?.drms.orEmpty(),
                type = Type.TRAILER,
                preview = image,
                title = trailer.name,
            )
        }

        /**
         * The slug is the raw highlight id, and allowedDrms is always empty.
         */
        fun fromHighlight(highlight: MatchHighlightDto): PlayableContent {
            return PlayableContent(
                identity = ContentIdentity.highlight(highlight.id),
                slug = highlight.id,
                allowedDrms = emptyList(),
                type = Type.HIGHLIGHT,
                preview = Image.preview(highlight.images),
                title = highlight.title,
            )
        }
    }
}
