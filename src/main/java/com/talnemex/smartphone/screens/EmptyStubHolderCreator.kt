/*
 * Builds placeholder holders for EmptyItem rows by ignoring the Unit argument and wrapping the
 * given view in a StubViewHolder.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.utils.StubViewHolder

object EmptyStubHolderCreator : (Unit, View) -> TypedViewHolder<EmptyItem> {
    override fun invoke(notUsed: Unit, view: View): TypedViewHolder<EmptyItem> =
        StubViewHolder(view)
}
