/*
 * A search suggestion whose single value may be null.
 */
package com.talnemex.common.features.search

data class SearchSuggestionDto(val value: String?)
