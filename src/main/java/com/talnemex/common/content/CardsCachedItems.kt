/*
 * Stores a list of CardInfo and a has-more flag, and writes and reads them through Android's
 * Parcel so that DbCache can persist them.
 */
package com.talnemex.common.content

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.cards.CardInfo

data class CardsCachedItems(
    val items: List<CardInfo>,
    val hasMore: Boolean
) : Parcelable {
    override fun describeContents() = 0
    /**
     * Writes the item count, then each item, then the flag as 1 or 0; createFromParcel must read
     * them back in exactly this order.
     */
    override fun writeToParcel(out: Parcel, i: Int) {
        out.apply {
            writeInt(items.size)
            items.forEach { it.writeToParcel(this, i) }

            writeInt(if (hasMore) 1 else 0)
        }
    }

    class Creator : Parcelable.Creator<CardsCachedItems> {
        /**
         * Reads the count first, then parses that many items, then reads the flag; any nonzero
         * value means true.
         */
        override fun createFromParcel(parcel: Parcel): CardsCachedItems = with(parcel) {
            CardsCachedItems(
                items = List(readInt()) { CardInfo.CREATOR.createFromParcel(this) },
                hasMore = readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<CardsCachedItems?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardsCachedItems> = Creator()
    }
}
