/*
 * Lists the story triggers, each carrying the string key that WithKey requires, and parcels a
 * value by its constant name.
 */
package com.talnemex.common.stories

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.kotlin.extensions.enums.WithKey

enum class StoryType(
    override val key: String
) : WithKey, Parcelable {
    FIRST_LAUNCH("first_launch"),
    APP_UPDATE("app_update"),
    REGULAR_LAUNCH("regular_launch");

    override fun describeContents() = 0

    /**
     * Writes the constant name rather than the key, so renaming a constant changes what reading
     * expects.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    class Creator : Parcelable.Creator<StoryType> {
        /**
         * valueOf throws for a name that matches no constant.
         */
        override fun createFromParcel(parcel: Parcel) = StoryType.valueOf(parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<StoryType?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoryType> = Creator()
    }
}
