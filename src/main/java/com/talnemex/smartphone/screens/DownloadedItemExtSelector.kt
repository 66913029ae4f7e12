/*
 * Matches an item only when the field read by getGenericField has exactly the class
 * DownloadedItemExt; a null field or a subclass instance gives false.
 */
package com.talnemex.smartphone.screens

import com.talnemex.smartphone.screens.downloads.list.DownloadedItemExt

internal class DownloadedItemExtSelector(private val getGenericField: (Any) -> Any?)
    : (Any) -> Boolean {
    override fun invoke(item: Any): Boolean = getGenericField(item)?.javaClass == DownloadedItemExt::class.java
}
