/*
 * Holds a named span of playback between two millisecond timestamps, with its ChapterType and
 * button label, and moves it across Android Parcels. writeToParcel and Creator.createFromParcel
 * must write and read the five fields in the same order, with the type nested through
 * ChapterType's own parcel code. Equality and hashing compare all five fields, as a data class
 * would.
 */
package com.talnemex.eventbasedplayer.state

import android.os.Parcel
import android.os.Parcelable

class Chapter(
        val name: String,
        val type: ChapterType,
        val buttonText: String,
        val beginTimestampMs: Int,
        val endTimestampMs: Int
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Chapter) return false

        if (name != other.name) return false
        if (type != other.type) return false
        if (buttonText != other.buttonText) return false
        if (beginTimestampMs != other.beginTimestampMs) return false
        if (endTimestampMs != other.endTimestampMs) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + buttonText.hashCode()
        // Int timestamps are folded in directly, and any overflow simply wraps.
        result = 31 * result + beginTimestampMs
        result = 31 * result + endTimestampMs
        return result
    }

    override fun toString(): String {
        return "Chapter(name=$name, type=$type, buttonText=$buttonText, beginTimestampMs=$beginTimestampMs, endTimestampMs=$endTimestampMs)"
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        type.writeToParcel(out, flags)
        out.writeString(buttonText)
        out.writeInt(beginTimestampMs)
        out.writeInt(endTimestampMs)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Chapter> = Creator()
    }

    class Creator : Parcelable.Creator<Chapter> {
        /**
         * The !! calls throw if the parcel holds a null string where name or buttonText should be.
         */
        override fun createFromParcel(source: Parcel) = Chapter(
                name = source.readString()!!,
                type = ChapterType.CREATOR.createFromParcel(source),
                buttonText = source.readString()!!,
                beginTimestampMs = source.readInt(),
                endTimestampMs = source.readInt()
        )

        override fun newArray(size: Int): Array<Chapter?> = arrayOfNulls(size)
    }
}
