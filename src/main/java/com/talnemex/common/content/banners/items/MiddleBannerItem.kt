/*
 * Turns a BannerDto into a middle-banner content element and moves it through an Android Parcel.
 * fromDto maps the dto fields and turns its text position string into a TextBlockPosition.
 * writeToParcel and the private Parcel constructor must handle the fields in the same order: id,
 * image, deeplink, position, big-screen block, mobile block. Each nullable object gets a presence
 * flag first.
 */
package com.talnemex.common.content.banners.items

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.banners.dto.BannerDto
import com.talnemex.common.content.banners.dto.BannerTextBlockDto
import com.talnemex.common.content.base.ContentElement
import com.talnemex.common.content.images.Image
import com.talnemex.difflist.WithId

data class MiddleBannerItem(
    override val id: String,
    val image: Image?,
    val deeplink: String?,
    val textBlockPosition: TextBlockPosition?,
    val bigScreenTextBlock: BannerTextBlockDto?,
    val mobileScreenTextBlock: BannerTextBlockDto?
) : WithId, ContentElement, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MiddleBannerItem> = object : Parcelable.Creator<MiddleBannerItem> {
            // Hands off to the private constructor, which reads the fields in the order
            // writeToParcel writes them.
            override fun createFromParcel(parcel: Parcel): MiddleBannerItem {
                return MiddleBannerItem(parcel)
            }

            override fun newArray(size: Int): Array<MiddleBannerItem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The position is found by matching each constant's key to the dto string. For example,
         * "align-right" gives ALIGN_RIGHT, while an unknown string such as "top", or a null
         * textPosition, gives a null position.
         */
        fun fromDto(dto: BannerDto) =
            MiddleBannerItem(
                dto.id,
                Image.bannerMiddle(dto.images),
                dto.deeplink,
                dto.textPosition?.let { key -> TextBlockPosition.values().find { it.key == key } },
                dto.bigScreenTextBlock,
                dto.mobileScreenTextBlock
            )
    }

    // Each nullable value is preceded by a 0/1 presence flag
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
        parcel.readString(),
        if (parcel.readInt() == 0) null else TextBlockPosition.valueOf(parcel.readString()!!),
        if (parcel.readInt() == 0) null else parcelableCreator<BannerTextBlockDto>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<BannerTextBlockDto>().createFromParcel(parcel),
    )

    override fun describeContents(): Int = 0

    /**
     * Any change to the field order or the field set must be made in the private constructor too,
     * or reading back will misalign every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        if (image == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            image.writeToParcel(dest, flags)
        }
        // No presence flag here because writeString takes a null and readString returns it.
        dest.writeString(deeplink)
        if (textBlockPosition == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The enum name is written, not its key, so the constructor's valueOf needs the same
            // constant names on the reading side.
            dest.writeString(textBlockPosition.name)
        }
        if (bigScreenTextBlock == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            bigScreenTextBlock.writeToParcel(dest, flags)
        }
        if (mobileScreenTextBlock == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            mobileScreenTextBlock.writeToParcel(dest, flags)
        }
    }
}
