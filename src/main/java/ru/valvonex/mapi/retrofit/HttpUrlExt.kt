/*
 * Rebuilds a URL with its query parameters sorted by name. Each name's values keep their original
 * order. SignCalculator signs the query of the rebuilt URL.
 */
package ru.valvonex.mapi.retrofit

import java.util.TreeMap

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/**
 * Создает HttpUrl c сортированнымы параметрами
 */
fun HttpUrl.createWithSortedParams(): HttpUrl {
    val urlFull = this.toString()
    val paramNames = queryParameterNames
    // With no parameters the URL is simply rebuilt as it is.
    if (paramNames.isEmpty()) {
        return newBuilder().build()
    } else {
        val urlOnly = urlFull.run {
            val indexOfQuestionMark = indexOf('?')
            if (indexOfQuestionMark > 0) substring(0, indexOfQuestionMark) else this
        }
        // queryParameterValues returns every value for a name, so repeated names end up adjacent:
        // ?b=1&a=2&b=3 becomes ?a=2&b=1&b=3.
        val sortedAndDeduplicatedParams = TreeMap<String, List<String?>>(Comparator { o1, o2 ->
            compareValues(o1, o2)
        })
        for (paramName in paramNames) {
            sortedAndDeduplicatedParams[paramName] = queryParameterValues(paramName)
        }
        // The values are decoded, and addQueryParameter encodes them again on the rebuilt URL.
        val correctlyEncodedUrlInitializeBuilder: HttpUrl.Builder = urlOnly.toHttpUrl().newBuilder()
        for ((key, value) in sortedAndDeduplicatedParams) {
            for (s in value.orEmpty()) {
                correctlyEncodedUrlInitializeBuilder.addQueryParameter(key, s)
            }
        }
        return correctlyEncodedUrlInitializeBuilder.build()
    }
}
