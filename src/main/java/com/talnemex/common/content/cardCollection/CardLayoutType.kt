/*
 * Card layout styles, each paired with the lowercase key the API sends. Parcels store the
 * constant's name, not its key.
 */
package com.talnemex.common.content.cardCollection

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.kotlin.extensions.enums.WithKey
import java.io.Serializable

enum class CardLayoutType(override val key: String) : WithKey, Serializable,
    Parcelable {

    /**
     * Keys are matched against CardLayoutSettingsDto.layout in CardLayoutSettings.fromDto.
     */
    HORIZONTAL("horizontal"),
    VERTICAL("vertical"),
    EXTENDED_NEWS("extended_news"),
    NEWS_WITHOUT_PICTURE("news_without_picture"),
    NEWS("news"),
    SQUARE("square"),
    PERSON("person"),
    PAGE("page");

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CardLayoutType> {
            // Expects a constant name such as "EXTENDED_NEWS". A null read fails on !!, and any
            // other string makes valueOf throw.
            override fun createFromParcel(parcel: Parcel) =
                valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<CardLayoutType?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes name, such as "SQUARE", rather than key, so that createFromParcel can restore the
        // value with valueOf.
        out.writeString(name)
    }
}
