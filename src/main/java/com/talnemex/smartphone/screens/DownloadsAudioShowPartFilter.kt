/*
 * Keeps an item only when getGenericField returns exactly a DownloadItem.AudioShowPart; a null
 * result or a subclass gives false.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.features.downloads.DownloadItem

class DownloadsAudioShowPartFilter(private val getGenericField: (Any) -> Any?) : (Any) -> Boolean {
    override fun invoke(it: Any): Boolean {
        return getGenericField(it)?.javaClass == DownloadItem.AudioShowPart::class.java
    }
}
