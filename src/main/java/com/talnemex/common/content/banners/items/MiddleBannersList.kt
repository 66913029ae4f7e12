/*
 * A content row that holds a list of middle banners, with a fixed default id when none is given.
 * It is parcelled as id, then item count, then each item by writeParcelable, and CREATOR reads it
 * back in that order.
 */
package com.talnemex.common.content.banners.items

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.base.ContentRow
import com.talnemex.difflist.WithId

data class MiddleBannersList(
    override val id: String = MIDDLE_BANNERS_DEFAULT_ID,
    override val items: List<MiddleBannerItem>
) : WithId, ContentRow, Parcelable {
    companion object {
        /**
         * Every row built without an explicit id shares this same id.
         */
        private const val MIDDLE_BANNERS_DEFAULT_ID = "BANNERS_MIDDLE_DEFAULT_ID"

        @JvmField
        val CREATOR: Parcelable.Creator<MiddleBannersList> = object : Parcelable.Creator<MiddleBannersList> {
            override fun createFromParcel(parcel: Parcel): MiddleBannersList {
                return MiddleBannersList(
                    parcel.readString()!!,
                    MutableList(parcel.readInt()) { parcel.readParcelable(MiddleBannersList::class.java.classLoader)!! }
                )
            }

            override fun newArray(size: Int): Array<MiddleBannersList?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        // The size goes before the items so the reader knows how many to read, and an empty list
        // reads back empty.
        dest.writeInt(items.size)
        items.forEach { dest.writeParcelable(it, flags) }
    }
}
