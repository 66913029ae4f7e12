/*
 * Writes a list of Parcelables as a count followed by each element, and reads back that many
 * elements in the same order. Reading uses this class's class loader, and an element read as null
 * is stored as null without a check.
 */
package com.talnemex.common.cache

import android.os.Parcel
import android.os.Parcelable

data class ParcelableList<TItem : Parcelable>(
    val items: List<TItem>
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            items.size.let {
                // The count goes first so that createFromParcel knows how many elements follow.
                writeInt(it)
                repeat(it) { i ->
                    writeParcelable(items[i], flags)
                }
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ParcelableList<*>> {
        override fun createFromParcel(parcel: Parcel): ParcelableList<*> {
            val size = parcel.readInt()
            val list = ArrayList<Parcelable?>(size)
            repeat(size) {
                list.add(parcel.readParcelable(ParcelableList::class.java.classLoader))
            }
            // Null entries are kept as read, without a runtime check
            @Suppress("UNCHECKED_CAST")
            val items = list as List<Parcelable>
            return ParcelableList(items)
        }

        override fun newArray(size: Int): Array<ParcelableList<*>?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Exposed as a static field named CREATOR, which is the field Android looks up.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<ParcelableList<*>> = Creator()
    }
}
