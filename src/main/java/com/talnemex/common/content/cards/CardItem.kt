/*
 * Models the card variants a collection can show. Each variant wraps a CardInfo and exposes its
 * id, layout type, subtitle flag and owning collection id. The companion factory fromInfo picks a
 * variant from the collection's layout settings. For horizontal layouts it hands off to
 * Horizontal.fromCardInfo, which refines the choice by the card's content type. Every variant
 * takes its id from cardInfo.id, so cards built from the same CardInfo share an id.
 * toInitialContent turns any card into a player start request when its info holds both a resource
 * id and a content type.
 */
package com.talnemex.common.content.cards

import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.base.ContentElement
import com.talnemex.common.content.cardCollection.CardLayoutSettings
import com.talnemex.common.content.cardCollection.CardLayoutType
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.difflist.WithId

sealed class CardItem : WithId, ContentElement {
    abstract val cardInfo: CardInfo
    abstract val type: CardLayoutType
    abstract val withoutSubtitles: Boolean
    /**
     * Person, Vertical, Page and the Horizontal variants default this to null, while News and
     * Square make the caller pass it, even when it is null.
     */
    abstract val collectionId: String?

    data class News(
        override val cardInfo: CardInfo,
        override val type: CardLayoutType = CardLayoutType.NEWS,
        override val collectionId: String?,
        val useImage: Boolean = true
    ) : CardItem() {
        override val id: String
            get() = cardInfo.id

        // Declared in the body, so it is never taken from the layout settings and is left out of
        // equals, hashCode and copy.
        override val withoutSubtitles: Boolean = false
    }

    data class Person(
        override val cardInfo: CardInfo,
        override val withoutSubtitles: Boolean,
        override val collectionId: String? = null
    ) : CardItem() {
        override val id: String
            get() = cardInfo.id
        /**
         * A body property, not a constructor parameter, so it plays no part in data class equality
         * or copy.
         */
        override val type = CardLayoutType.PERSON
    }

    data class Vertical(
        override val cardInfo: CardInfo,
        override val withoutSubtitles: Boolean = false,
        override val collectionId: String? = null
    ) : CardItem() {
        override val id: String
            get() = cardInfo.id
        override val type = CardLayoutType.VERTICAL
    }

    sealed class Horizontal : CardItem() {
        /**
         * All horizontal variants report HORIZONTAL, so only the subclass tells them apart by
         * content type.
         */
        override val type: CardLayoutType = CardLayoutType.HORIZONTAL

        /**
         * Redeclared abstract so each nested data class must supply its own id.
         */
        abstract override val id: String

        data class News(
            override val cardInfo: CardInfo,
            override val withoutSubtitles: Boolean,
            override val collectionId: String? = null,
        ) : Horizontal() {
            override val id: String
                get() = cardInfo.id
        }

        data class Common(
            override val cardInfo: CardInfo,
            override val withoutSubtitles: Boolean = false,
            override val collectionId: String? = null
        ) : Horizontal() {
            override val id: String
                get() = cardInfo.id
        }

        data class Playable(
            override val cardInfo: CardInfo,
            override val withoutSubtitles: Boolean,
            override val collectionId: String? = null,
        ) : Horizontal() {
            override val id: String
                get() = cardInfo.id
        }

        companion object {
            // Channels become playable cards, news get their own card, everything else is common
            fun fromCardInfo(
                cardInfo: CardInfo,
                withoutSubtitles: Boolean = false,
                collectionId: String? = null
            ): Horizontal = when (cardInfo.contentType) {
                // For example, contentType CHANNELS gives Playable, NEWS gives News, and a null or
                // any other content type falls to Common.
                ContentType.CHANNELS -> CardItem.Horizontal.Playable(
                    cardInfo,
                    withoutSubtitles = withoutSubtitles,
                    collectionId = collectionId
                )

                ContentType.NEWS -> CardItem.Horizontal.News(
                    cardInfo,
                    withoutSubtitles = withoutSubtitles,
                    collectionId = collectionId
                )

                else -> CardItem.Horizontal.Common(
                    cardInfo,
                    withoutSubtitles = withoutSubtitles,
                    collectionId = collectionId
                )
            }
        }
    }

    data class Square(
        override val cardInfo: CardInfo,
        override val withoutSubtitles: Boolean,
        override val collectionId: String?
    ) : CardItem() {
        override val id: String
            get() = cardInfo.id
        override val type = CardLayoutType.SQUARE
    }

    data class Page(
        override val cardInfo: CardInfo,
        override val withoutSubtitles: Boolean = false,
        override val collectionId: String? = null
    ) : CardItem() {
        override val id: String
            get() = cardInfo.id
        override val type: CardLayoutType = CardLayoutType.PAGE
    }

    /**
     * Returns null when either resourceId or contentType is null; only when both are present is
     * the flag used, picking Downloaded for true and ByContentIdentity for false.
     */
    fun toInitialContent(downloaded: Boolean): PlayerInitialContent? = cardInfo.resourceId?.let { resourceId ->
        cardInfo.contentType?.let { ContentIdentity(resourceId, it) }
    }?.let { identity ->
        if (downloaded) PlayerInitialContent.Downloaded(identity)
        else PlayerInitialContent.ByContentIdentity(identity)
    }

    companion object {
        fun fromInfo(
            cardInfo: CardInfo,
            layoutType: CardLayoutSettings,
            collectionId: String? = null
        ): CardItem = when (layoutType.type) {
            // This is the only layout where the concrete class also depends on
            // cardInfo.contentType rather than on the layout alone.
            CardLayoutType.HORIZONTAL -> Horizontal.fromCardInfo(
                cardInfo,
                withoutSubtitles = layoutType.withoutSubtitles,
                collectionId = collectionId
            )

            CardLayoutType.VERTICAL -> Vertical(
                cardInfo,
                withoutSubtitles = layoutType.withoutSubtitles,
                collectionId = collectionId
            )

            CardLayoutType.PERSON -> Person(
                cardInfo,
                withoutSubtitles = layoutType.withoutSubtitles,
                collectionId = collectionId
            )

            // Three news layouts share one class, which keeps the exact layout in type.
            // EXTENDED_NEWS gives useImage true; NEWS_WITHOUT_PICTURE gives false. The settings'
            // withoutSubtitles is not passed here.
            CardLayoutType.NEWS,
            CardLayoutType.EXTENDED_NEWS,
            CardLayoutType.NEWS_WITHOUT_PICTURE -> News(
                cardInfo,
                type = layoutType.type,
                collectionId = collectionId,
                useImage = layoutType.type != CardLayoutType.NEWS_WITHOUT_PICTURE
            )

            // Square has no default for collectionId, so this call supplies it, null when fromInfo
            // got none.
            CardLayoutType.SQUARE -> Square(
                cardInfo,
                withoutSubtitles = layoutType.withoutSubtitles,
                collectionId = collectionId
            )

            // Passes the settings' subtitle flag through, as the Vertical, Person and Square
            // branches do.
            CardLayoutType.PAGE -> Page(
                cardInfo,
                withoutSubtitles = layoutType.withoutSubtitles,
                collectionId = collectionId
            )
        }
    }
}
