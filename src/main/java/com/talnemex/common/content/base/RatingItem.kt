/*
 * Holds one age-certification rating, built from one CertificationRatingDto or a list of them, and
 * passes it between components as a Parcelable. The write and read sides must keep the same field
 * order and presence flags.
 */
package com.talnemex.common.content.base

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.base.dtos.CertificationRatingDto

data class RatingItem(
    val system: String?,
    val tag: String?,
    val minimumAge: Int?,
    val mayBeInappropriate: Boolean?
) : Parcelable{

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(system)
        out.writeString(tag)
        // Each nullable number is written as a flag, 0 for null and 1 for present, followed by the
        // value only when present; minimumAge 16 writes 1 then 16, while null writes just 0.
        if (minimumAge == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(minimumAge)
        }
        if (mayBeInappropriate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (mayBeInappropriate) 1 else 0)
        }
    }

    companion object {
        fun fromDto(dto: CertificationRatingDto) = RatingItem(
            system = dto.system,
            tag = dto.tag,
            minimumAge = dto.minimumAge,
            mayBeInappropriate = dto.mayBeInappropriate
        )

        /**
         * Prefers the first entry marked default, else the first entry; a null or empty list gives
         * null, and [A, B(default)] yields B.
         */
        fun fromDto(list: List<CertificationRatingDto>?): RatingItem? =
            list?.firstOrNull { it.default == true }?.let { fromDto(it) }
                ?: list?.firstOrNull()?.let { fromDto(it) }


        @JvmField
        val CREATOR: Parcelable.Creator<RatingItem> = object : Parcelable.Creator<RatingItem> {
            override fun createFromParcel(parcel: Parcel): RatingItem {
                // Reads in the order writeToParcel wrote, and reads each value only when its flag
                // is nonzero.
                return RatingItem(
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                )
            }

            override fun newArray(size: Int): Array<RatingItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
