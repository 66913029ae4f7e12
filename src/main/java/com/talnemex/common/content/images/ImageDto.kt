/*
 * Carries one image description parsed by Gson, with SerializedName mapping the JSON url_template,
 * original size and update interval keys onto these properties, and passes it between components
 * through a Parcel. The two strings are written as they are. Each nullable Int is preceded by a
 * 0/1 presence flag so that null survives the round trip.
 */
package com.talnemex.common.content.images

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ImageDto(
    val type: String?,
    @SerializedName("url_template")
    val url: String?,
    @SerializedName("original_width")
    val width: Int?,
    @SerializedName("original_height")
    val height: Int?,
    @SerializedName("update_interval")
    val updateInterval: Int?
) : Serializable, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(url)
        // A width of 320 writes 1 then 320, while a null width writes only 0, so the reader must
        // consume the flag first.
        if (width == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(width)
        }
        if (height == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(height)
        }
        if (updateInterval == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(updateInterval)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ImageDto> = object : Parcelable.Creator<ImageDto> {
            override fun createFromParcel(parcel: Parcel): ImageDto {
                // Reads follow the write order; in each conditional the flag readInt runs before
                // the value readInt.
                return ImageDto(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<ImageDto?> {
                return arrayOfNulls(size)
            }
        }
    }
}
