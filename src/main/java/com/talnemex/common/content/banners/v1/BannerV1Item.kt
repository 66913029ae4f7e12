/*
 * Holds one banner ready for display and for passing between components through a Parcel. fromDto
 * builds it from a BannerV1Dto, picking a poster image and splitting textPosition into vertical
 * and horizontal gravities. writeToParcel and CREATOR must handle the fields in the same order,
 * with an int flag of 0 or 1 written before each nullable poster and gravity to say whether a
 * value follows.
 */
package com.talnemex.common.content.banners.v1

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.images.Image
import com.talnemex.difflist.WithId

data class BannerV1Item(
    override val id: String,
    val pageId: String,
    val title: String?,
    val subtitle: String?,
    val poster: Image?,
    val deeplink: String?,
    val verticalGravity: VerticalBannerGravity?,
    val horizontalGravity: HorizontalBannerGravity?
) : WithId, Parcelable {

    enum class VerticalBannerGravity(val value: String) {
        TOP("top"), BOTTOM("bottom");

        companion object {
            /**
             * Returns null for a null or unrecognised string, so an unknown position leaves that
             * gravity unset instead of failing.
             */
            fun parse(value: String?): VerticalBannerGravity? = values().find { it.value == value }
        }
    }

    enum class HorizontalBannerGravity(val value: String) {
        LEFT("left"), RIGHT("right"), CENTER("center");

        companion object {
            fun parse(value: String?): HorizontalBannerGravity? = values().find { it.value == value }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(pageId)
        out.writeString(title)
        out.writeString(subtitle)
        // The 0 or 1 flag lets CREATOR know whether to read a poster at all.
        if (poster == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            poster.writeToParcel(out, flags)
        }
        out.writeString(deeplink)
        // Gravities are written by enum name rather than by their value string, which is why
        // CREATOR reads them back with valueOf.
        if (verticalGravity == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(verticalGravity.name)
        }
        if (horizontalGravity == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(horizontalGravity.name)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<BannerV1Item> = object : Parcelable.Creator<BannerV1Item> {
            // Reads must follow writeToParcel's order exactly; the first two strings use !!
            // because id and pageId are non-null.
            override fun createFromParcel(inParcel: Parcel) = BannerV1Item(
                inParcel.readString()!!, inParcel.readString()!!, inParcel.readString(), inParcel.readString(),
                if (inParcel.readInt() == 0) null else Image.CREATOR.createFromParcel(inParcel),
                inParcel.readString(),
                if (inParcel.readInt() == 0) null else VerticalBannerGravity.valueOf(inParcel.readString()!!), // verticalGravity
                if (inParcel.readInt() == 0) null else HorizontalBannerGravity.valueOf(inParcel.readString()!!)  // horizontalGravity
            )

            override fun newArray(size: Int) = arrayOfNulls<BannerV1Item>(size)
        }

        fun fromDto(pageId: String, dto: BannerV1Dto) = BannerV1Item(
            id = dto.id,
            pageId = pageId,
            title = dto.title,
            subtitle = dto.subtitle,
            poster = Image.banner(dto.images),
            deeplink = dto.deeplink,
            verticalGravity = VerticalBannerGravity.parse(dto.textPosition?.split("-")?.first()),
            horizontalGravity = HorizontalBannerGravity.parse(dto.textPosition?.split("-")?.last())
        )
    }

}
