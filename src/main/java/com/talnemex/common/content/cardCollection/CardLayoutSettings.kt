/*
 * Domain form of a collection's card layout: which layout type to use and whether subtitles are
 * hidden. It is built from the nullable DTO with defaults, and written to and read from a Parcel
 * in a fixed order.
 */
package com.talnemex.common.content.cardCollection

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

data class CardLayoutSettings(
    val type: CardLayoutType,
    val withoutSubtitles: Boolean
) : Serializable, Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardLayoutSettings> {
            // Reads in the same order writeToParcel writes, type first and then the flag as an
            // int, so a change to one order must be made in the other.
            override fun createFromParcel(parcel: Parcel) = CardLayoutSettings(
                type = CardLayoutType.CREATOR.createFromParcel(parcel),
                withoutSubtitles = parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<CardLayoutSettings?> = arrayOfNulls(size)
        }

        /**
         * A null DTO or an unmatched layout key falls back to HORIZONTAL. For example, a layout of
         * "square" with disable_text absent gives SQUARE and false.
         */
        fun fromDto(dto: CardLayoutSettingsDto?): CardLayoutSettings = CardLayoutSettings(
            CardLayoutType.values().find { it.key == dto?.layout } ?: CardLayoutType.HORIZONTAL,
            withoutSubtitles = dto?.disableText ?: false
        )
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        type.writeToParcel(out, flags)
        out.writeInt(if (withoutSubtitles) 1 else 0)
    }
}
