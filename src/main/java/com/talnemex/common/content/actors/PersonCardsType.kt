package com.talnemex.common.content.actors

import com.talnemex.common.content.ContentType
import java.io.Serializable

/**
 * Sealed, so the layout mapping can cover every type without an else branch.
 */
sealed class PersonCardsType : Serializable {
    object MoviesAndSeries : PersonCardsType() {
        private val contentTypes = listOf(ContentType.MOVIES, ContentType.SERIES)

        override fun getContentTypes() = contentTypes
    }

    object Programs : PersonCardsType() {
        private val contentTypes = listOf(ContentType.PROGRAM_EVENTS)

        override fun getContentTypes() = contentTypes
    }

    object AudioShows : PersonCardsType() {
        private val contentTypes = listOf(ContentType.AUDIOSHOWS)

        override fun getContentTypes() = contentTypes
    }

    /**
     * The content types whose cards fill one block. MoviesAndSeries merges two types into one
     * block.
     */
    abstract fun getContentTypes(): List<ContentType>
}
