/*
 * Describes a video file's player URL and its lists of allowed DRMs, platforms and protocols. Gson
 * maps these from JSON, and they are written to a Parcel field by field.
 */
package com.talnemex.common.content.banners.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class VideoFileDto(
    @SerializedName("external_player_url")
    val externalPlayerUrl: String?,
    @SerializedName("allowed_drms")
    val allowedDrms: List<String>?,
    @SerializedName("allowed_platforms")
    val allowedPlatforms: List<String>?,
    @SerializedName("allowed_protocols")
    val allowedProtocols: List<String>?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * writeString and writeStringList record null themselves, so this type needs no presence
     * flags, unlike the rating and banner types.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(externalPlayerUrl)
        out.writeStringList(allowedDrms)
        out.writeStringList(allowedPlatforms)
        out.writeStringList(allowedProtocols)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoFileDto> {
            // readString and createStringArrayList give back null where null was written, and a
            // new list otherwise, in write order.
            override fun createFromParcel(`in`: Parcel) = VideoFileDto(
                externalPlayerUrl = `in`.readString(),
                allowedDrms = `in`.createStringArrayList(),
                allowedPlatforms = `in`.createStringArrayList(),
                allowedProtocols = `in`.createStringArrayList()
            )

            override fun newArray(size: Int) = arrayOfNulls<VideoFileDto>(size)
        }
    }
}
