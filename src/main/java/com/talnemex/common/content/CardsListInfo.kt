/*
 * Describes a card list request (its kind, context, content types and optional collection context)
 * and writes its own Parcelable form. writeToParcel and Creator.createFromParcel must keep the
 * same order: both sealed values as Serializable, then a count followed by each content type, then
 * the nullable string.
 */
package com.talnemex.common.content

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.pages.dtos.PageBlockType

data class CardsListInfo(
    val cardsType: CardsType,
    val cardsContext: CardsContext,
    val contentTypes: List<ContentType>,
    val collectionContext: String? = null
) : Parcelable {

    /**
     * Builds a Screen context from screenType followed by whatever toContext returns for
     * contentTypes when called with PageBlockType.VoteOffer as receiver.
     */
    constructor(
        cardsType: CardsType,
        screenType: String,
        contentTypes: List<ContentType>,
        collectionContext: String? = null,
    ) : this(
        cardsType = cardsType,
        cardsContext = CardsContext.Screen("$screenType${with(PageBlockType.VoteOffer) { contentTypes.toContext() }}"),
        contentTypes = contentTypes,
        collectionContext = collectionContext,
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeSerializable(cardsType)
        writeSerializable(cardsContext)
        // The size goes first so the reader knows how many ContentType entries to read back.
        writeInt(contentTypes.size)
        contentTypes.forEach { it.writeToParcel(this, flags) }
        writeString(collectionContext)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<CardsListInfo> {
        override fun createFromParcel(source: Parcel): CardsListInfo = with(source) {
            val cardsType = readSerializable() as CardsType
            val cardsContext = readSerializable() as CardsContext
            val size = readInt()
            // With a size of 0 this yields an empty list without reading any entries.
            val contentTypes = (0 until size).map { parcelableCreator<ContentType>().createFromParcel(this) }
            val collectionId = readString()
            CardsListInfo(
                cardsType = cardsType,
                cardsContext = cardsContext,
                contentTypes = contentTypes,
                collectionContext = collectionId
            )
        }

        override fun newArray(size: Int): Array<CardsListInfo?> = arrayOfNulls(size)
    }
}
