/*
 * Forwards a clicked header unchanged to the callback given at construction, adding no behaviour
 * of its own.
 */
package com.talnemex.smartphone.screens

import com.talnemex.smartphone.screens.downloads.list.data.Header

internal class DownloadedSeriesHeaderClick(private val onHeaderClick: (Header<*>) -> Unit) : (Header<*>) -> Unit {

    override fun invoke(header: Header<*>) {
        onHeaderClick(header)
    }
}
