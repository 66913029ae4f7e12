/*
 * Wraps the item view in a StubViewHolder for loading items. Its body is identical to
 * LoadingStubFactory, and it keeps no state.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.utils.StubViewHolder

internal object LoadingStubAltFactory : (Unit, View) -> TypedViewHolder<LoadingItem> {

    override fun invoke(register: Unit, it: View): TypedViewHolder<LoadingItem> =
        StubViewHolder(it)
}
