/*
 * Matches items whose extracted field is exactly a DownloadedItem.Series; a null field or a
 * subclass of it fails the check.
 */
package com.talnemex.smartphone.screens

import com.talnemex.smartphone.screens.downloads.list.DownloadedItem

internal class DownloadsSeriesSelector(private val getGenericField: (Any) -> Any?)
    : (Any) -> Boolean {
    override fun invoke(item: Any): Boolean {
       return getGenericField(item)?.javaClass == DownloadedItem.Series::class.java
    }
}
