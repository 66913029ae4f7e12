/*
 * A cast member with an id, a full name and an optional photo. Lists of them are built from
 * CastMemberDto entries filtered by role. Each one lazily becomes a circular person card whose
 * title splits a two-word name onto two lines and whose deeplink targets people/id under the app's
 * scheme. Parcelling writes a presence flag before the optional photo.
 */
package com.talnemex.common.content.base

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.base.dtos.CastMemberDto
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.images.CardImages
import com.talnemex.common.content.images.Image
import com.talnemex.difflist.WithId

data class Person(
    override val id: String,
    val fullName: String,
    val photo: Image?
) : WithId, Parcelable {
    companion object {
        @JvmField
        val CREATOR = Creator()

        fun actors(list: List<CastMemberDto>?): List<Person> = persons(list, Role.ACTOR)

        /**
         * A null list gives an empty result. Only entries whose role string equals role.key and
         * whose person has a non-empty full name are kept. The photo comes from Image.card1By1 on
         * the person's images.
         */
        fun persons(list: List<CastMemberDto>?, role: Role): List<Person> = list
            .orEmpty()
            .filter { it.role == role.key && !it.person?.fullName.isNullOrEmpty() }
            .mapNotNull {
                it.person?.let { person ->
                    Person(
                        id = person.id,
                        fullName = person.fullName.orEmpty(),
                        photo = Image.card1By1(person.images)
                    )
                }
            }

        /**
         * Splits on single spaces and drops blank pieces, so "  Anna   Lee " becomes "Anna\nLee".
         * Any other word count returns the input unchanged and untrimmed, so a three-word name
         * stays on one line.
         */
        fun splitName(fullName: String): String {
            val parts = fullName.trim().split(" ").filter { it.isNotBlank() }
            return if (parts.size == 2) {
                parts.joinToString("\n")
            } else {
                fullName
            }
        }

        enum class Role(val key: String) {
            ACTOR("actor"),
            DIRECTOR("director"),
            WRITER("writer")
        }
    }

    /**
     * Built once on first access, so the title and deeplink are fixed at that point.
     */
    val cardItem by lazy {
        CardItem.Person(toCardInfo(), false)
    }

    private fun toCardInfo() = CardInfo(
        id = id,
        title = splitName(fullName),
        resourceId = id,
        deeplink = "${TvApplication.instance.getString(R.string.deeplink_scheme)}://people/$id",
        inappropriate = false,
        progress = null,
        contentType = ContentType.ACTORS,
        contentImage = CardImages(photo, null, null, null, null, null, false),
        imageShape = CardInfo.ImageShapeType.CIRCLE
    )

    override fun describeContents() = 0

    /**
     * The int 1 or 0 tells createFromParcel whether an Image follows. The order of id, name, flag
     * and photo must match its reads.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(fullName)
        if (photo != null) {
            out.writeInt(1)
            photo.writeToParcel(out, flags)
        } else {
            out.writeInt(0)
        }
    }

    class Creator : Parcelable.Creator<Person> {
        override fun newArray(size: Int) = arrayOfNulls<Person>(size)

        override fun createFromParcel(source: Parcel) = Person(
            id = source.readString()!!,
            fullName = source.readString()!!,
            photo = if (source.readInt() == 0) null else Image.CREATOR.createFromParcel(source)
        )
    }
}
