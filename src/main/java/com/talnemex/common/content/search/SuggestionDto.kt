/*
 * One search suggestion holding a single non-null value.
 */
package com.talnemex.common.content.search

data class SuggestionDto(val value: String)
