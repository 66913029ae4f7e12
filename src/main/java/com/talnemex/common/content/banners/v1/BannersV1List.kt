/*
 * Wraps a list of banner items as a block with an empty cards context, no name and no further
 * pages. It is parcelled as its id, then the item count, then each item in turn, and CREATOR
 * rebuilds it by reading the same sequence back.
 */
package com.talnemex.common.content.banners.v1

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.blocks.BlockItem

data class BannersV1List(
    override val id: String = "BANNERS_DEFAULT_ID",
    override val items: List<BannerV1Item>
) : BlockItem, Parcelable {

    override val cardsContext = CardsContext.Empty
    override val name: String? = null
    override val hasMoreItems = false

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        // The count is written first so CREATOR knows how many items to read.
        out.writeInt(items.size)
        items.forEach {
            out.writeParcelable(it, flags)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<BannersV1List> = object : Parcelable.Creator<BannersV1List> {
            override fun createFromParcel(inParcel: Parcel): BannersV1List {
                val id = inParcel.readString()!!
                val itemsSize = inParcel.readInt()
                val items = mutableListOf<BannerV1Item>()
                for (i in 0 until itemsSize) {
                    // This class's class loader lets the Parcel locate BannerV1Item's CREATOR; !!
                    // turns a null result into an exception.
                    items += inParcel.readParcelable<BannerV1Item>(BannersV1List::class.java.classLoader)!!
                }
                return BannersV1List(id, items)
            }

            override fun newArray(size: Int) = arrayOfNulls<BannersV1List>(size)
        }
    }
}
