/*
 * Carries three optional rating scores and writes each one to a Parcel as a presence flag,
 * followed by the float only when it is present. CREATOR reads them back in the same fixed order.
 */
package com.talnemex.common.content.banners.dto

import android.os.Parcel
import android.os.Parcelable

data class LinkedContentRatingDto(
    val imdb: Float?,
    val kinopoisk: Float?,
    val users: Float?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Example: imdb=7.5 writes 1 and then 7.5, while imdb=null writes only 0. The reader must
        // check the flag before it calls readFloat.
        if (imdb == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeFloat(imdb)
        }
        if (kinopoisk == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeFloat(kinopoisk)
        }
        if (users == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeFloat(users)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LinkedContentRatingDto> {
            // Fields are read in the exact order writeToParcel wrote them. Swapping two blocks
            // would put one score into another field.
            override fun createFromParcel(`in`: Parcel) = LinkedContentRatingDto(
                imdb = if (`in`.readInt() == 0) {
                    null
                } else {
                    `in`.readFloat()
                },
                kinopoisk = if (`in`.readInt() == 0) {
                    null
                } else {
                    `in`.readFloat()
                },
                users = if (`in`.readInt() == 0) {
                    null
                } else {
                    `in`.readFloat()
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<LinkedContentRatingDto>(size)
        }
    }
}
