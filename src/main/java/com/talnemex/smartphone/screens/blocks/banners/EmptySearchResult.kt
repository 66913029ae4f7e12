/*
 * Marks an empty search result for a query, optionally inside a titled collection, as a list item
 * whose id is the query.
 */
package com.talnemex.smartphone.screens.blocks.banners

import com.talnemex.difflist.WithId

class EmptySearchResult(
    private val query: String,
    val collectionTitle: String?,
) : WithId {
    /**
     * The id uses only the query, so results for the same query in different collections share an
     * id yet compare unequal.
     */
    override val id: String = query

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is EmptySearchResult) return false

        if (query != other.query) return false
        if (collectionTitle != other.collectionTitle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = query.hashCode()
        // Combines both fields that equals compares, with a null title adding 0.
        result = 31 * result + (collectionTitle?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String = "EmptySearchResult(query=$query, collectionTitle=$collectionTitle)"
}
