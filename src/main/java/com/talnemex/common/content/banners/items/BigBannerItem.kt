/*
 * Models one large banner as a parcelable record, built either from a BannerDto through fromDto or
 * from a Parcel through the nested Creator. writeToParcel and createFromParcel must stay in
 * lockstep: both handle the fields in the same order, and each optional field sits behind an int
 * flag, so adding, removing or reordering a field means editing both. fromDto converts the DTO's
 * raw values: it defaults the title flag to false, looks up the text position by key and converts
 * the delay to milliseconds. It leaves streamItem at its null default.
 */
package com.talnemex.common.content.banners.items

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.banners.dto.BannerDto
import com.talnemex.common.content.banners.dto.BannerTextBlockDto
import com.talnemex.common.content.banners.dto.BannerVideoDto
import com.talnemex.common.content.base.ContentElement
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.stream.StreamItem
import com.talnemex.difflist.WithId
import java.util.concurrent.TimeUnit

data class BigBannerItem(
    override val id: String,
    val image: Image?,
    val logo: Image?,
    val deeplink: String?,
    val imageTitle: Boolean,
    val textBlockPosition: TextBlockPosition?,
    val bigScreenTextBlock: BannerTextBlockDto?,
    val mobileScreenTextBlock: BannerTextBlockDto?,
    val rotationDelayMs: Long?,
    val video: BannerVideoDto?,
    val streamItem: StreamItem? = null
) : WithId, ContentElement, Parcelable {

    // Each nullable field is preceded by a presence flag (0 = null, 1 = value follows).
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        if (image == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            image.writeToParcel(out, flags)
        }
        if (logo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            logo.writeToParcel(out, flags)
        }
        // writeString accepts null on its own, so deeplink needs no presence flag, and readString
        // returns it as null again.
        out.writeString(deeplink)
        // The Boolean is written as 1 or 0, and the reader treats any non-zero int as true.
        out.writeInt(if (imageTitle) 1 else 0)
        if (textBlockPosition == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The enum is stored by its constant name rather than its key and read back with
            // valueOf, so a name the reader does not know makes valueOf throw.
            out.writeString(textBlockPosition.name)
        }
        if (bigScreenTextBlock == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            bigScreenTextBlock.writeToParcel(out, flags)
        }
        if (mobileScreenTextBlock == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            mobileScreenTextBlock.writeToParcel(out, flags)
        }
        if (rotationDelayMs == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(rotationDelayMs)
        }
        if (video == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            video.writeToParcel(out, flags)
        }
        if (streamItem == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            streamItem.writeToParcel(out, flags)
        }
    }

    /**
     * No file descriptors are written, so the content flags are 0.
     */
    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<BigBannerItem> {
        /**
         * Reads follow exactly the order writeToParcel used, with each flag read before its value.
         * For a null image the next int read is therefore the logo flag, and the image payload is
         * skipped entirely.
         */
        override fun createFromParcel(parcel: Parcel): BigBannerItem = BigBannerItem(
            id = parcel.readString()!!,
            image = if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
            logo = if (parcel.readInt() == 0) null else Image.CREATOR.createFromParcel(parcel),
            deeplink = parcel.readString(),
            imageTitle = parcel.readInt() != 0,
            textBlockPosition = if (parcel.readInt() == 0) null else TextBlockPosition.valueOf(parcel.readString()!!),
            bigScreenTextBlock = if (parcel.readInt() == 0) null else parcelableCreator<BannerTextBlockDto>().createFromParcel(parcel),
            mobileScreenTextBlock = if (parcel.readInt() == 0) null else parcelableCreator<BannerTextBlockDto>().createFromParcel(parcel),
            rotationDelayMs = if (parcel.readInt() == 0) null else parcel.readLong(),
            video = if (parcel.readInt() == 0) null else BannerVideoDto.CREATOR.createFromParcel(parcel),
            streamItem = if (parcel.readInt() == 0) null else StreamItem.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int): Array<BigBannerItem?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BigBannerItem> = Creator()

        fun fromDto(dto: BannerDto): BigBannerItem {
            // rotationDelayS is in seconds, so 5 becomes 5000 ms.
            return BigBannerItem(
                id = dto.id,
                image = Image.bannerBig(dto.images),
                logo = Image.contentLogo(dto.images),
                deeplink = dto.deeplink,
                imageTitle = dto.imageTitle ?: false,
                textBlockPosition = dto.textPosition?.let { TextBlockPosition.values().find { pos -> pos.key == it } },
                bigScreenTextBlock = dto.bigScreenTextBlock,
                mobileScreenTextBlock = dto.mobileScreenTextBlock,
                rotationDelayMs = dto.rotationDelayS?.let { TimeUnit.SECONDS.toMillis(it.toLong()) },
                video = dto.bannerVideo
            )
        }
    }
}
