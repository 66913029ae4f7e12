/*
 * Builds placeholder holders for LoadingItem rows by ignoring the Unit argument and wrapping the
 * given view in a StubViewHolder.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.utils.StubViewHolder

object LoadingStubHolderCreator : (Unit, View) -> TypedViewHolder<LoadingItem> {
    override fun invoke(notUsed: Unit, view: View): TypedViewHolder<LoadingItem> =
        StubViewHolder(view)
}
