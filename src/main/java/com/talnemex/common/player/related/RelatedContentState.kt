/*
 * Models related content as either None or a Content holding card items, a title and optional
 * groups, with value equality written by hand.
 */
package com.talnemex.common.player.related

import com.talnemex.common.content.cards.CardItem

sealed class RelatedContentState {
    object None : RelatedContentState()

    class Content(
        val items: List<CardItem>,
        val title: String,
        private val groups: List<ContentGroup>? = null
    ) : RelatedContentState() {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Content) return false

            if (items != other.items) return false
            if (title != other.title) return false
            // groups is private but still compared, so Contents with equal items and title but
            // different groups are unequal.
            if (groups != other.groups) return false

            return true
        }

        override fun hashCode(): Int {
            var result = items.hashCode()
            result = 31 * result + title.hashCode()
            // Null groups adds 0, matching equals, where two null groups count as equal.
            result = 31 * result + (groups?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Content(items=$items, title=$title, groups=$groups)"
        }
    }
}
