/*
 * A closed set of three person card block kinds. Each kind fixes which content types its cards
 * cover and which card layout they use. Being Serializable lets a type be stored in serialized
 * data.
 */
package com.talnemex.common.content.actors

import com.talnemex.common.content.ContentType
import com.talnemex.common.content.cardCollection.CardLayoutType
import java.io.Serializable

sealed class PersonCardsType : Serializable {
    object MoviesAndSeries : PersonCardsType() {
        /**
         * The list is kept in a field, so every call returns the same list instance.
         */
        private val contentTypes = listOf(ContentType.MOVIES, ContentType.SERIES)

        override fun getContentTypes() = contentTypes

        override fun getCardLayoutType() = CardLayoutType.VERTICAL
    }

    object Programs : PersonCardsType() {
        private val contentTypes = listOf(ContentType.PROGRAM_EVENTS)

        override fun getContentTypes() = contentTypes

        override fun getCardLayoutType() = CardLayoutType.HORIZONTAL
    }

    object AudioShows : PersonCardsType() {
        private val contentTypes = listOf(ContentType.AUDIOSHOWS)

        override fun getContentTypes() = contentTypes

        override fun getCardLayoutType() = CardLayoutType.SQUARE
    }

    /**
     * The content types a block draws its cards from. Movies and series share one block.
     */
    abstract fun getContentTypes(): List<ContentType>

    /** The card look of the block's cards. */
    abstract fun getCardLayoutType(): CardLayoutType
}
