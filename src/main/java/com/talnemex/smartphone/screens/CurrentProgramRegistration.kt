/*
 * Creates the view holder for a current program line from the item view.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.programline.CurrentProgramViewHolder
import com.talnemex.smartphone.screens.main.Router

internal class CurrentProgramRegistration(
    private val router: Router
) : (Unit, View) -> TypedViewHolder<com.talnemex.common.content.blocks.CurrentProgramLineItem> {
    /**
     * Each call gives the new holder its own click handler, so a click opens channel details
     * through the shared router.
     */
    override fun invoke(
        register: Unit,
        it: View
    ): TypedViewHolder<com.talnemex.common.content.blocks.CurrentProgramLineItem> =
        CurrentProgramViewHolder(
            it,
            CurrentProgramClickHandler(
                router
            )
        )
}
