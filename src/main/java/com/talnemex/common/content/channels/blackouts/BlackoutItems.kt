/*
 * Parcels a list of BlackoutItem by writing the item count followed by each item in order.
 * createFromParcel reads that count and decodes exactly that many items with BlackoutItem.CREATOR.
 */
package com.talnemex.common.content.channels.blackouts

import android.os.Parcel
import android.os.Parcelable

data class BlackoutItems(val items: List<BlackoutItem>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeInt(items.size)
        items.forEach { it.writeToParcel(out, flags) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BlackoutItems> {

            override fun createFromParcel(parcel: Parcel) = with(parcel) {
                // The count must come first, or the reader cannot tell how many items to decode.
                val size = readInt()
                BlackoutItems(List(size) { BlackoutItem.CREATOR.createFromParcel(parcel) })
            }

            override fun newArray(size: Int) = arrayOfNulls<BlackoutItems>(size)
        }
    }
}
