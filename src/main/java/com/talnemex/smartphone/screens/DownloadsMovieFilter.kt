/*
 * Keeps an item only when getGenericField returns exactly a DownloadItem.Movie; a null result or a
 * subclass gives false.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.features.downloads.DownloadItem

class DownloadsMovieFilter(private val getGenericField: (Any) -> Any?) : (Any) -> Boolean {
    override fun invoke(it: Any): Boolean {
        return getGenericField(it)?.javaClass == DownloadItem.Movie::class.java
    }
}
