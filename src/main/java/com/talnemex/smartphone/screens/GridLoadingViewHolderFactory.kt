/*
 * Gives loading placeholders a stub view holder that wraps the view; the Unit receiver is ignored
 * and nothing is bound.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.utils.StubViewHolder

internal object GridLoadingViewHolderFactory : (Unit, View) -> TypedViewHolder<LoadingItem> {
    override fun invoke(receiver: Unit, view: View): TypedViewHolder<LoadingItem> = StubViewHolder(view)
}
