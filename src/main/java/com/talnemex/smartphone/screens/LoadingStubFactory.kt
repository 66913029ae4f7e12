/*
 * Produces a StubViewHolder for loading items from the given view. The stateless object ignores
 * its Unit register argument.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.utils.StubViewHolder

internal object LoadingStubFactory : (Unit, View) -> TypedViewHolder<LoadingItem> {

    override fun invoke(register: Unit, it: View): TypedViewHolder<LoadingItem> =
        StubViewHolder(it)
}
