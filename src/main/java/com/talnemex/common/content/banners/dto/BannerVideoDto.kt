/*
 * Holds a banner's video entry as mapped from JSON by Gson and writes it to an Android Parcel. The
 * nested video file is stored inline after a presence flag, and CREATOR reads the fields back in
 * the same order.
 */
package com.talnemex.common.content.banners.dto

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class BannerVideoDto(
    val id: String,
    val name: String,
    val type: String,
    @SerializedName("video_file")
    val videoFile: VideoFileDto?
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        out.writeString(type)
        // A 0 or 1 int comes before the nested object so createFromParcel can tell a missing file
        // from a present one. Without it, every field read after this point would be misaligned.
        if (videoFile == null)
            out.writeInt(0)
        else {
            out.writeInt(1)
            videoFile.writeToParcel(out, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BannerVideoDto> {
            // The three strings must be read in the order they were written, and each `!!` throws
            // if the parcel holds null there.
            override fun createFromParcel(`in`: Parcel) = BannerVideoDto(
                id = `in`.readString()!!,
                name = `in`.readString()!!,
                type = `in`.readString()!!,
                videoFile = if (`in`.readInt() == 0) {
                    null
                } else {
                    VideoFileDto.CREATOR.createFromParcel(`in`)
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<BannerVideoDto>(size)
        }
    }
}
