/*
 * Holds one timed segment of a stream, read from JSON by Gson under snake_case keys and passed
 * between Android components as a Parcelable. The kind string decides which of the three flags
 * below is true, and a kind matching none of them leaves all three false.
 */
package com.talnemex.common.content.stream

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Chapter(
    val name: String,
    val kind: String,
    @SerializedName("button_text") val buttonText: String,
    @SerializedName("begin_timestamp") val beginTimestampSec: Int,
    @SerializedName("end_timestamp") val endTimestampSec: Int,
) : Parcelable {
    val isSkipInterval: Boolean
        get() = kind == "skip_interval"

    val isNextContent: Boolean
        get() = kind == "next_content"

    val isChapter: Boolean
        get() = kind == "chapter"

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A Parcel has no keys, so this write order must match the reads in createFromParcel exactly.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
        out.writeString(kind)
        out.writeString(buttonText)
        out.writeInt(beginTimestampSec)
        out.writeInt(endTimestampSec)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Chapter> = object : Parcelable.Creator<Chapter> {
            override fun createFromParcel(parcel: Parcel): Chapter {
                // Reads fields in the order writeToParcel wrote them; a null string read here
                // throws at the non-null assertion.
                return Chapter(
                    name = parcel.readString()!!,
                    kind = parcel.readString()!!,
                    buttonText = parcel.readString()!!,
                    beginTimestampSec = parcel.readInt(),
                    endTimestampSec = parcel.readInt(),
                )
            }

            override fun newArray(size: Int): Array<Chapter?> = arrayOfNulls(size)
        }
    }
}
