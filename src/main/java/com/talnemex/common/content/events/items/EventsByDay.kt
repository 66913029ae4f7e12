/*
 * Day's events made Parcelable by hand. A null event list stays distinct from an empty one across
 * the parcel round trip.
 */
package com.talnemex.common.content.events.items

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class EventsByDay(
    val day: Day,
    val events: List<ProgramEventItem>?
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Writes the day, then a presence flag: 0 for null, or 1 followed by the count and each event.
     * Two events give 1, 2, event, event, while an empty list gives 1, 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(day)
        events?.let {
            out.writeInt(1)
            out.writeInt(it.size)
            it.forEach { it.writeToParcel(out, flags) }
        } ?: out.writeInt(0)
    }

    companion object {
        /**
         * Named null, meant to be passed as events for a day whose events are not loaded yet.
         */
        val isNotLoaded: Nothing? = null

        @JvmField
        val CREATOR = object : Parcelable.Creator<EventsByDay> {
            // Reads the fields in exactly the order writeToParcel wrote them. Any change to one
            // side must be mirrored in the other.
            override fun createFromParcel(parcel: Parcel) = EventsByDay(
                day = parcel.readSerializable() as Day,
                events = if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val result = ArrayList<ProgramEventItem>(size)
                    repeat(size) {
                        result.add(parcelableCreator<ProgramEventItem>().createFromParcel(parcel))
                    }
                    result
                } else {
                    null
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<EventsByDay>(size)
        }
    }
}
