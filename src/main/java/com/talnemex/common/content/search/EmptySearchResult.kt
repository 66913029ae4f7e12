/*
 * Marks a search that found nothing; the query doubles as its list id.
 */
package com.talnemex.common.content.search

import com.talnemex.difflist.WithId

data class EmptySearchResult(val query: String, val collectionTitle: String?) : WithId {
    override val id = query
}
