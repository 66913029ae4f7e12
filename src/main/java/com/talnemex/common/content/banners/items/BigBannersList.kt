/*
 * Groups big banners into one parcelable content row with an id. The parcel holds the id, then the
 * item count, then each item as a self-describing Parcelable, and the Creator reads them back in
 * that order.
 */
package com.talnemex.common.content.banners.items

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.base.ContentRow
import com.talnemex.difflist.WithId
import java.util.ArrayList

data class BigBannersList(
    override val id: String,
    override val items: List<BigBannerItem>
) : ContentRow, WithId, Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        // The count comes first so the reader knows how many items follow. An empty list writes 0
        // and reads back as an empty list.
        out.writeInt(items.size)
        items.forEach {
            // writeParcelable stores the item's class name ahead of its data, so readParcelable
            // can locate BigBannerItem through the given class loader.
            out.writeParcelable(it, flags)
        }
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<BigBannersList> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): BigBannersList {
            val id = parcel.readString()!!
            val size = parcel.readInt()
            val items = ArrayList<BigBannerItem?>(size).apply {
                for (i in 0 until size) {
                    add(parcel.readParcelable<BigBannerItem>(BigBannersList::class.java.classLoader))
                }
            }
            return BigBannersList(id, items as List<BigBannerItem>)
        }

        override fun newArray(size: Int): Array<BigBannersList?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BigBannersList> = Creator()
    }
}
