package com.talnemex.common.content.search

import com.google.gson.annotations.SerializedName

/** One search suggestion: the text to search for. */
data class SuggestionDto(@SerializedName("value") val name: String) {
    val value: String get() = name
}
