/*
 * Holds a suggestion request's query, its string filter map and its resource types.
 */
package com.talnemex.common.content.search

class SuggestionsParams(
    val query: String,
    val filters: Map<String, String>,
    val resourceTypes: List<String>
)
