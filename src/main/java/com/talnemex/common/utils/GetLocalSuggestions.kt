/*
 * Reads up to two local search suggestions for a query. The constructor resolves the searchable
 * configuration of the named activity once. Each call builds a suggestion content URI from it,
 * queries the provider, reads the first text column of each row and wraps the strings as
 * SuggestionItem. With no configuration or suggest authority the result is empty.
 */
package com.talnemex.common.utils

import android.app.SearchManager
import android.app.SearchableInfo
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.talnemex.common.content.search.SuggestionDto
import com.talnemex.common.content.search.SuggestionItem

class GetLocalSuggestions constructor(
    private val context: Context,
    searchableActivity: String,
) {

    /**
     * Any exception while resolving leaves this null, which makes every later query return an
     * empty list.
     */
    private val searchable: SearchableInfo? = runCatching {
        val searchMgr = context.getSystemService(Context.SEARCH_SERVICE) as SearchManager
        searchMgr.getSearchableInfo(
            ComponentName(context.packageName, searchableActivity)
        )
    }.getOrNull()

    /**
     * Returns up to 2 suggestions for [query] from the local search suggestion provider.
     */
    operator fun invoke(query: String): List<SuggestionItem> =
        getSuggestionsStrings(query).map { SuggestionItem.fromDto(it, true) }

    private fun getSuggestionsStrings(query: String): List<SuggestionDto> {
        val result: MutableList<SuggestionDto> = mutableListOf()

        // The cursor is closed by use; an empty cursor fails moveToFirst and adds nothing.
        getSuggestionsCursor(query)?.use { opened -> opened.takeIf { it.moveToFirst() }?.let { cursor ->
            do {
                val suggestionItem = cursor
                    .run { getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1) }
                    .run { cursor.getString(this) }
                    .run { SuggestionDto(this) }
                // The loop stops after the second row even if the provider ignores the limit
                // parameter.
                result.add(suggestionItem)
            } while (cursor.moveToNext() && result.size < 2)
        } }

        return result
    }

    private fun getSuggestionsCursor(query: String): Cursor? {
        val searchable = searchable ?: return null
        val suggestUri = searchable.suggestAuthority ?: return null

        val builder = Uri.Builder()
            .scheme(ContentResolver.SCHEME_CONTENT)
            .authority(suggestUri)
            .query("")
            .fragment("")

        searchable.suggestPath?.let { builder.appendEncodedPath(it) }
        builder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY)

        var selection: String? = null
        var selArgs: Array<String>? = null
        // With a configured selection the query is passed as its single argument; otherwise it
        // becomes the last path segment, e.g. authority/suggestPath/search_suggest_query/<query>.
        if (searchable.suggestSelection != null) {
            selection = searchable.suggestSelection
            selArgs = arrayOf(query)
        } else {
            builder.appendPath(query)
        }

        builder.appendQueryParameter(SearchManager.SUGGEST_PARAMETER_LIMIT, "2")

        val uri = builder.build()
        return context.contentResolver.query(uri, null, selection, selArgs, null)
    }

    companion object
}
