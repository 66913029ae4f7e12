/*
 * Holds an analytics event as a category, a tag and Serializable attributes keyed by string.
 * Parcelable support lets the event travel inside an Intent. writeToParcel and Creator must agree
 * on field order: category name, tag, attribute count, then key/value pairs. equals and hashCode
 * compare those same three fields.
 */
package com.talnemex.analytics

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import java.io.Serializable

class AnalyticEvent(
        val category: Category,
        val tag: String,
        val attributes: HashMap<String, Serializable>
) : Parcelable {

    /**
     * The JSON is computed once, on first access, and stays cached even if the attributes map
     * changes later. It is null if Gson throws.
     */
    val json by lazy {
        try {
            Gson().toJson(attributes)
        } catch (e: Exception) {
            null
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnalyticEvent) return false

        return category == other.category
                && tag == other.tag
                && attributes == other.attributes
    }

    override fun hashCode(): Int {
        // This hash combines the same three fields that equals compares.
        return 31 * (31 * category.hashCode() + tag.hashCode()) + attributes.hashCode()
    }

    override fun toString(): String {
        return "AnalyticEvent(category=$category, tag=$tag, attributes=$attributes)"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The category is written by name and read back with valueOf, so a name the reader's enum
        // lacks throws IllegalArgumentException.
        out.writeString(category.name)
        out.writeString(tag)
        out.writeInt(attributes.size)
        attributes.forEach {
            out.writeString(it.key)
            out.writeSerializable(it.value)
        }
    }

    class Creator : Parcelable.Creator<AnalyticEvent> {
        override fun createFromParcel(parcel: Parcel): AnalyticEvent {
            val category = Category.valueOf(parcel.readString()!!)
            val tag = parcel.readString()!!
            val attributesCount = parcel.readInt()
            val attributes = HashMap<String, Serializable>(attributesCount)
            // A count of zero gives an empty range and an empty map.
            for (i in 1..attributesCount) {
                val key = parcel.readString()!!
                val value = parcel.readSerializable() as Serializable
                attributes[key] = value
            }

            return AnalyticEvent(category, tag, attributes)
        }

        override fun newArray(size: Int): Array<AnalyticEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AnalyticEvent> = Creator()
    }
}
