/*
 * Models each kind of block a content page can show as a subclass of the sealed PageBlockType,
 * builds them from a BlockDto through fromDto, and moves them between Android components with
 * hand-written Parcelable code. fromDto picks a subclass by the DTO's type string and returns null
 * when that string is unknown or a field the chosen block needs is missing. Every subclass passes
 * a type string to the superclass and gets a context that defaults to a screen context named by
 * that type; several subclasses swap in a collection, empty or list-based context. Each
 * writeToParcel writes its fields in a fixed order that the matching CREATOR reads back in the
 * same order.
 */
package com.talnemex.common.content.pages.dtos

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsListInfo
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.actors.PersonCardsType
import com.talnemex.common.content.blocks.WithCardsListInfo
import com.talnemex.common.content.cardCollection.CardCollection
import com.talnemex.common.content.cardCollection.CardLayoutSettings
import com.talnemex.common.content.filters.items.CollectionFilter
import java.io.Serializable

/**
 * The type argument is the wire name used by fromDto. In the nested data classes it resolves to
 * their companion's type constant, except in Cards, where the constructor parameter supplies it.
 */
sealed class PageBlockType(open val type: String) : Serializable, Parcelable {
    /**
     * Null unless a subclass overrides it; CurrentProgramLine, Cards and the two card collection
     * blocks give a non-null title.
     */
    open val title: String? = null
    /**
     * Computed on each read, so it always follows the current type value.
     */
    open val context: CardsContext
        get() = CardsContext.Screen(type)

    /**
     * stageId may be null; Parcel.writeString accepts null and readString returns it again, so it
     * survives the round trip.
     */
    data class TournamentTables(
        val competitionId: String,
        val stageId: String? = null
    ) : PageBlockType(type) {
        // Narrows the return type to CollectionId, keyed by the competition instead of the block
        // type.
        override val context: CardsContext.CollectionId
            get() = CardsContext.CollectionId(competitionId)

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<TournamentTables> =
                object : Parcelable.Creator<TournamentTables> {
                    // Reads competitionId and then stageId, the same order writeToParcel uses; the
                    // !! throws if the first string read is null.
                    override fun createFromParcel(parcel: Parcel) =
                        TournamentTables(parcel.readString()!!, parcel.readString())

                    override fun newArray(size: Int): Array<TournamentTables?> =
                        arrayOfNulls(size)

                }
            const val type = "tournament_tables_block"
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(competitionId)
            out.writeString(stageId)
        }
    }

    /**
     * Needs a competition id; fromDto returns null instead of building one without it.
     */
    data class MatchesList(
        val competitionId: String
    ) : PageBlockType(type) {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MatchesList> =
                object : Parcelable.Creator<MatchesList> {
                    override fun createFromParcel(parcel: Parcel) =
                        MatchesList(parcel.readString()!!)

                    override fun newArray(size: Int): Array<MatchesList?> = arrayOfNulls(size)
                }
            const val type = "matches_list_block"
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(competitionId)
        }
    }

    /**
     * Unlike most blocks, its nested values are flattened into the same parcel by their own
     * writeToParcel calls.
     */
    data class ProductBlock(
        val productId: String,
        val layoutSettings: CardLayoutSettings,
        val contentType: ContentType
    ) : PageBlockType(type), Serializable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ProductBlock> =
                object : Parcelable.Creator<ProductBlock> {
                    // Reads the id, then the layout settings, then the content type at the
                    // parcel's current position. Reordering the writes in writeToParcel without
                    // matching this would make each creator read the wrong bytes.
                    override fun createFromParcel(parcel: Parcel) =
                        ProductBlock(
                            parcel.readString()!!,
                            CardLayoutSettings.CREATOR.createFromParcel(parcel),
                            parcelableCreator<ContentType>().createFromParcel(parcel)
                        )

                    override fun newArray(size: Int): Array<ProductBlock?> = arrayOfNulls(size)

                }
            const val type = "product_items"
        }

        /**
         * For example, with one content type whose string form is "Movie" the screen context
         * becomes "product_items-movie"; this block's list always holds exactly one type, so the
         * suffix is never empty here.
         */
        override val context: CardsContext.Screen
            get() = CardsContext.Screen(this.type + listOf(contentType).toContext())

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(productId)
            layoutSettings.writeToParcel(out, flags)
            contentType.writeToParcel(out, flags)
        }
    }

    /**
     * personCardsType crosses the parcel as a Java Serializable, not as a Parcelable.
     */
    data class PersonBlock(
        val personId: String,
        val personCardsType: PersonCardsType,
        val layoutSettings: CardLayoutSettings
    ) : PageBlockType(type) {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PersonBlock> =
                object : Parcelable.Creator<PersonBlock> {
                    // The cast to PersonCardsType throws ClassCastException if the serialized
                    // object at this position is of another type.
                    override fun createFromParcel(parcel: Parcel) =
                        PersonBlock(
                            parcel.readString()!!,
                            parcel.readSerializable() as PersonCardsType,
                            CardLayoutSettings.CREATOR.createFromParcel(parcel)
                        )

                    override fun newArray(size: Int): Array<PersonBlock?> = arrayOfNulls(size)
                }
            const val type = "person_block"
        }

        /**
         * Person blocks report no cards context at all.
         */
        override val context: CardsContext.Empty
            get() = CardsContext.Empty

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(personId)
            out.writeSerializable(personCardsType)
            layoutSettings.writeToParcel(out, flags)
        }
    }

    /**
     * A singleton with no data; the "vote" literal is its type and no fromDto branch creates it.
     */
    object VoteOffer: PageBlockType("vote") {
        @JvmField
        val CREATOR: Parcelable.Creator<VoteOffer> =
            object : Parcelable.Creator<VoteOffer> {
                // Consumes the placeholder int written by writeToParcel so the parcel position
                // stays aligned, then returns the single instance.
                override fun createFromParcel(parcel: Parcel): VoteOffer {
                    parcel.readInt()
                    return VoteOffer
                }

                override fun newArray(size: Int): Array<VoteOffer?> = arrayOfNulls(size)

            }

        /**
         * Java deserialization calls this to swap the freshly built copy for the singleton, so
         * identity checks against VoteOffer still hold.
         */
        private fun readResolve(): Any = VoteOffer

        override fun describeContents(): Int = 0

        /**
         * Writes a single int, since the object has no fields to store.
         */
        override fun writeToParcel(out: Parcel, flags: Int) = out.writeInt(1)
    }

    /**
     * Holds only the DTO's own id; the banner content is not carried here.
     */
    data class BigBanners(
        val id: String,
    ) : PageBlockType(type) {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BigBanners> =
                object : Parcelable.Creator<BigBanners> {
                    override fun createFromParcel(parcel: Parcel) =
                        BigBanners(parcel.readString()!!)

                    override fun newArray(size: Int): Array<BigBanners?> = arrayOfNulls(size)
                }

            const val type = "big_banners_block"
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
        }
    }

    /**
     * Same shape as BigBanners but under a different type string, so it is a distinct when branch
     * and a distinct context.
     */
    data class MiddleBanners(
        val id: String,
    ) : PageBlockType(type) {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<MiddleBanners> =
                object : Parcelable.Creator<MiddleBanners> {
                    override fun createFromParcel(parcel: Parcel) =
                        MiddleBanners(parcel.readString()!!)

                    override fun newArray(size: Int): Array<MiddleBanners?> = arrayOfNulls(size)
                }

            const val type = "middle_banners_block"
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
        }
    }

    /**
     * Narrows title to non-null; fromDto passes dto.title straight through.
     */
    data class CurrentProgramLine(
        val channelSlug: String,
        override val title: String
    ) : PageBlockType(type) {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CurrentProgramLine> =
                object : Parcelable.Creator<CurrentProgramLine> {
                    // Both strings are read with !!, so a parcel holding a null at either position
                    // throws here.
                    override fun createFromParcel(parcel: Parcel) =
                        CurrentProgramLine(parcel.readString()!!, parcel.readString()!!)

                    override fun newArray(size: Int): Array<CurrentProgramLine?> = arrayOfNulls(size)
                }
            const val type = "current_program_line_block"
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(channelSlug)
            out.writeString(title)
        }
    }

    /**
     * Carries a list of filters; the parcel form is a count followed by that many Parcelable
     * entries.
     */
    data class Filters(
        val id: String,
        val filters: List<CollectionFilter>
    ): PageBlockType(type) {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Filters> =
                object : Parcelable.Creator<Filters> {
                    // List(size) calls the lambda once per index in order, reading filters in the
                    // order writeToParcel wrote them; a count of zero yields an empty list.
                    override fun createFromParcel(parcel: Parcel): Filters {
                        return Filters(
                            id = parcel.readString()!!,
                            filters = List(parcel.readInt()) {
                                // Uses this class's loader to find each filter's concrete class; a
                                // null entry fails the !!.
                                parcel.readParcelable(Filters::class.java.classLoader)!!
                            }
                        )
                    }

                    override fun newArray(size: Int): Array<Filters?> = arrayOfNulls(size)
                }
            const val type = "filters_block"
        }

        override fun describeContents(): Int = 0

        /**
         * The size must come first, because the reader builds the list from it.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            out.writeInt(filters.size)
            filters.forEach { out.writeParcelable(it, flags) }
        }
    }

    /**
     * fromDto returns null for this block when competitionId is missing.
     */
    data class CompetitionEventsCalendar(
        val competitionId: String
    ) : PageBlockType(type) {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CompetitionEventsCalendar> =
                object : Parcelable.Creator<CompetitionEventsCalendar> {
                    override fun createFromParcel(parcel: Parcel) =
                        CompetitionEventsCalendar(parcel.readString()!!)

                    override fun newArray(size: Int): Array<CompetitionEventsCalendar?> = arrayOfNulls(size)
                }
            const val type = "matches_calendar_block"
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(competitionId)
        }
    }

    /**
     * Built from the page id passed to fromDto, not from any DTO field.
     */
    data class Banners(
        val pageId: String
    ) : PageBlockType(type) {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Banners> =
                object : Parcelable.Creator<Banners> {
                    override fun createFromParcel(parcel: Parcel) = Banners(parcel.readString()!!)

                    override fun newArray(size: Int): Array<Banners?> = arrayOfNulls(size)
                }
            const val type = "banners_block"
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(pageId)
        }
    }

    /**
     * The only block whose type is not fixed: it holds whichever of the three user-based type
     * strings fromDto saw, and that value also reaches the superclass, so the default screen
     * context would use it.
     */
    data class Cards(
        val id: String,
        override val type: String,
        override val title: String,
        override val listInfo: CardsListInfo
    ) : PageBlockType(type), WithCardsListInfo {
        /**
         * Overrides the default with the context carried by the list info.
         */
        override val context: CardsContext
            get() = listInfo.cardsContext

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Cards> =
                object : Parcelable.Creator<Cards> {
                    // Reads id, type and title, then hands the rest of the parcel to
                    // CardsListInfo's creator, matching the write order.
                    override fun createFromParcel(parcel: Parcel) =
                        Cards(
                            parcel.readString()!!,
                            parcel.readString()!!,
                            parcel.readString()!!,
                            CardsListInfo.CREATOR.createFromParcel(parcel)
                        )

                    override fun newArray(size: Int): Array<Cards?> = arrayOfNulls(size)
                }
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            out.writeString(type)
            out.writeString(title)
            listInfo.writeToParcel(out, flags)
        }
    }

    /**
     * When built directly the title defaults to the collection's name; parceling writes the
     * resolved title, so the default is not applied again on read.
     */
    data class CardCollectionBlock(
        val id: String,
        val collection: CardCollection,
        override val title: String = collection.name
    ) : PageBlockType(type) {
        override val context: CardsContext.CollectionId
            get() = CardsContext.CollectionId(collection.id)

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<CardCollectionBlock> =
                object : Parcelable.Creator<CardCollectionBlock> {
                    // The collection is read between the id and the title because writeToParcel
                    // writes it there.
                    override fun createFromParcel(parcel: Parcel) =
                        CardCollectionBlock(
                            parcel.readString()!!,
                            CardCollection.CREATOR.createFromParcel(parcel),
                            parcel.readString()!!
                        )

                    override fun newArray(size: Int): Array<CardCollectionBlock?> = arrayOfNulls(size)
                }
            const val type = "card_collection_block"
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            collection.writeToParcel(out, flags)
            out.writeString(title)
        }
    }

    /**
     * Shares its fields, parcel layout and context rule with CardCollectionBlock and differs only
     * in type string.
     */
    data class ExpandableCardCollectionBlock(
        val id: String,
        val collection: CardCollection,
        override val title: String = collection.name
    ) : PageBlockType(type) {
        override val context: CardsContext.CollectionId
            get() = CardsContext.CollectionId(collection.id)

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<ExpandableCardCollectionBlock> =
                object : Parcelable.Creator<ExpandableCardCollectionBlock> {
                    override fun createFromParcel(parcel: Parcel) =
                        ExpandableCardCollectionBlock(
                            parcel.readString()!!,
                            CardCollection.CREATOR.createFromParcel(parcel),
                            parcel.readString()!!
                        )

                    override fun newArray(size: Int): Array<ExpandableCardCollectionBlock?> = arrayOfNulls(size)
                }
            const val type = "expandable_card_collection_block"
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(id)
            collection.writeToParcel(out, flags)
            out.writeString(title)
        }
    }

    // "-<type>" in lower case when exactly one content type is given, otherwise empty
    fun List<ContentType>.toContext(): String {
        // A list of exactly one type turns into a "-" plus that type's toString, lowercased; an
        // empty list or two or more types give "".
        return takeIf { it.count() == 1 }?.let { "-${it[0]}" }.orEmpty().lowercase()
    }

    /**
     * These three type strings have no subclass of their own; fromDto maps all of them to Cards.
     */
    companion object {
        const val continueWatchingType = "continue_watching_block"
        const val favoritesType = "favorites_block"
        const val recommendationsType = "recommendations_block"

        /**
         * Each `?: return null` inside an argument leaves fromDto at once with null, so no partly
         * built block is returned.
         */
        fun fromDto(dto: BlockDto, pageId: String): PageBlockType? { return when (dto.type) {
            // Both the filters' id and their items must be present; a missing searchFilters fails
            // the first check.
            Filters.type -> Filters(
                id = dto.searchFilters?.id ?: return null,
                filters = dto.searchFilters?.items?.map { CollectionFilter.fromDto(it) } ?: return null,
            )

            // Only channelSlug is required; the title is taken as given, including when it is
            // empty.
            CurrentProgramLine.type -> CurrentProgramLine(
                channelSlug = dto.channelSlug ?: return null,
                title = dto.title
            )

            BigBanners.type -> BigBanners(dto.id)
            // The DTO's id is ignored here; the block is keyed by pageId.
            Banners.type -> Banners(pageId)
            CardCollectionBlock.type -> {
                // No collection means no block. An empty DTO title falls back to the collection's
                // name, so "" becomes, for example, the collection's own name.
                val collection = dto.cardCollection?.let { CardCollection.fromDto(it) } ?: return null
                CardCollectionBlock(
                    id = dto.id,
                    collection = collection,
                    title = dto.title.takeIf { it.isNotEmpty() } ?: collection.name,
                )
            }
            ExpandableCardCollectionBlock.type -> {
                val collection = dto.cardCollection?.let { CardCollection.fromDto(it) } ?: return null
                ExpandableCardCollectionBlock(
                    id = dto.id,
                    collection = collection,
                    title = dto.title.takeIf { it.isNotEmpty() } ?: collection.name,
                )
            }

            MiddleBanners.type -> MiddleBanners(dto.id)
            // competitionId is required while stageId may stay null.
            TournamentTables.type -> TournamentTables(
                competitionId = dto.competitionId ?: return null,
                stageId = dto.stageId
            )
            MatchesList.type -> MatchesList(dto.competitionId ?: return null)
            // Uses let instead of return null, with the same outcome: a missing competitionId
            // gives null.
            CompetitionEventsCalendar.type -> dto.competitionId?.let { CompetitionEventsCalendar(it) }
            // The outer branch only admits these three strings, so the inner when always matches
            // one of them and its error branch cannot be reached from here.
            favoritesType, recommendationsType, continueWatchingType -> PageBlockType.Cards(
                id = dto.id,
                type = dto.type,
                title = dto.title,
                listInfo = CardsListInfo(
                    when (dto.type) {
                        // Picks the user-based cards type that matches the block's type string.
                        favoritesType -> CardsType.UserBased.Favourites
                        recommendationsType -> CardsType.UserBased.Recommendations
                        continueWatchingType -> CardsType.UserBased.ContinueWatching
                        else -> error("invalid block type")
                    },
                    dto.type,
                    dto.contentTypes?.mapNotNull {
                        // Entries that castFromString turns into null are dropped, and a null
                        // contentTypes list becomes empty, so the list info never holds null
                        // types.
                        ContentType.castFromString(it)
                    } ?: emptyList(),
                    dto.recommendationContext
                )
            )

            else -> null
        } }
    }
}
