/*
 * Builds header view holders for the downloads list, each wired to the click callback through a
 * DownloadsHeaderClick wrapper.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.downloads.list.data.Header
import com.talnemex.smartphone.screens.downloads.list.holders.HeaderViewHolder

internal class DownloadsHeaderRegistration(private val onHeaderClick: (Header<*>) -> Unit)
    : (Unit, View) -> TypedViewHolder<Header<*>> {

    /**
     * The Unit argument carries nothing and is not read.
     */
    override fun invoke(register: Unit, view: View): TypedViewHolder<Header<*>> {
        return HeaderViewHolder(view, DownloadsHeaderClick(onHeaderClick))
    }
}
