/*
 * Holds one card collection's metadata and converts it from a network DTO and to and from an
 * Android Parcel, as well as being Serializable. fromDto builds it from a CardCollectionDto,
 * turning a blank description into null and mapping search filters into a CollectionFiltersItem.
 * writeToParcel and CREATOR must handle fields in the same order. Each nullable non-string field
 * gets an int flag (0 absent, 1 present) before it, and nested layout settings and filters use
 * their own parcel code.
 */
package com.talnemex.common.content.cardCollection

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.difflist.WithIdAndSlug
import java.io.Serializable

data class CardCollection(
        override val id: String,
        override val slug: String?,
        val name: String,
        val description: String?,
        val updateIntervalSec: Int?,
        val layoutSettings: CardLayoutSettings,
        val filters: CollectionFiltersItem?,
) : Parcelable, Serializable, WithIdAndSlug {

    /**
     * A getter, so a new CollectionId is built from the current id on each access.
     */
    val context get() = CardsContext.CollectionId(id)

    override fun describeContents() = 0

    /**
     * Field order here is the contract with createFromParcel below. Nullable strings are written
     * directly because writeString accepts null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(id)
        writeString(slug)
        writeString(name)
        writeString(description)
        // A null value writes only 0, while 30 writes 1 then 30, so the reader knows whether a
        // second int follows.
        if (updateIntervalSec == null) {
            writeInt(0)
        } else {
            writeInt(1)
            writeInt(updateIntervalSec)
        }
        // layoutSettings is never null, so it is written with no flag.
        layoutSettings.writeToParcel(this, flags)
        if (filters == null) {
            writeInt(0)
        } else {
            writeInt(1)
            filters.writeToParcel(this, flags)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CardCollection> =
                object : Parcelable.Creator<CardCollection> {
                    override fun createFromParcel(parcel: Parcel) = with(parcel) {
                        // Reads mirror writeToParcel's order. id and name use !!, so a parcel
                        // holding null there throws.
                        CardCollection(
                                id = readString()!!,
                                slug = readString(),
                                name = readString()!!,
                                description = readString(),
                                updateIntervalSec = if (readInt() == 0) {
                                    // Flag 0 means no interval int was written.
                                    null
                                } else {
                                    readInt()
                                },
                                layoutSettings = CardLayoutSettings.CREATOR.createFromParcel(this),
                                filters = if (readInt() != 0) {
                                    // A nonzero flag means the filters were written and follow
                                    // here.
                                    parcelableCreator<CollectionFiltersItem>().createFromParcel(this)
                                } else null
                        )
                    }

                    override fun newArray(size: Int): Array<CardCollection?> = arrayOfNulls(size)
                }

        /**
         * A null or blank description becomes null, and a missing searchFilters leaves filters
         * null. Otherwise each DTO filter is converted in its original order.
         */
        fun fromDto(dto: CardCollectionDto): CardCollection {
            return CardCollection(
                    id = dto.id,
                    slug = dto.slug,
                    name = dto.name,
                    description = dto.description?.takeIf { it.isNotBlank() },
                    updateIntervalSec = dto.updateInterval,
                    layoutSettings = CardLayoutSettings.fromDto(dto.layoutSettingsDto),
                    filters = dto.searchFilters?.let { filters ->
                        CollectionFiltersItem(
                                id = filters.id,
                                filters = filters.items.map { filter -> CollectionFilter.fromDto(filter) },
                        )
                    }

            )
        }
    }
}
