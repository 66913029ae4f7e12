/*
 * Lists three chapter kinds with string keys for WithKey, parcelled by constant name.
 */
package com.talnemex.eventbasedplayer.state

import android.os.Parcel
import android.os.Parcelable

import com.talnemex.kotlin.extensions.enums.WithKey

enum class ChapterType(override val key: String) : WithKey, Parcelable {
    SkipInterval("skip_interval"), NextContent("next_content"), Chapter("chapter");

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChapterType> = Creator()
    }

    class Creator : Parcelable.Creator<ChapterType> {
        /**
         * Reads back the constant name that writeToParcel wrote, not the key; valueOf throws if no
         * constant matches, and !! throws on null.
         */
        override fun createFromParcel(source: Parcel) = valueOf(source.readString()!!)
        override fun newArray(size: Int): Array<ChapterType?> = arrayOfNulls(size)
    }
}
