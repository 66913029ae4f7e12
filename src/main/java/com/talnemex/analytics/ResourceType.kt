/*
 * Enumerates content resource kinds, each with a key that toString returns; for some, such as
 * COLLECTION ("collections") and EVENT ("program_event"), the key differs from the constant name.
 */
package com.talnemex.analytics

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.kotlin.extensions.enums.WithKey
import java.io.Serializable

enum class ResourceType(override val key: String) : WithKey, Serializable, Parcelable {
    CATCHUP("catchup"),
    MOVIE("movie"),
    COLLECTION("collections"),
    BUILT_IN("built_in"),
    SERIES("series"),
    CHANNEL("channel"),
    TVOD("tvod"),
    AUDIOSHOW("audioshow"),
    RADIO("radio"),
    EVENT("program_event"),
    MATCH("match"),
    HIGHLIGHT("highlight"),
    NEWS("news"),
    TRAILER("trailer"),
    ACTOR("actor"),
    WEB("web"),
    BLOCKS("blocks"),
    EPG("epg"),
    NAVIGATION("navigation"),
    SEARCH("search"),
    PRODUCTS("products"),
    PERSON("person"),

    OTHER("other");

    override fun describeContents(): Int = 0
    /**
     * Parcels carry the constant name, not the key, and createFromParcel reads it back with
     * valueOf, so renaming a constant breaks parcels written under the old name.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = out.writeString(name)
    override fun toString() = key

    class Creator : Parcelable.Creator<ResourceType> {
        override fun createFromParcel(parcel: Parcel) = ResourceType.valueOf(parcel.readString()!!)

        override fun newArray(size: Int) = arrayOfNulls<ResourceType>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ResourceType> = Creator()
    }
}
