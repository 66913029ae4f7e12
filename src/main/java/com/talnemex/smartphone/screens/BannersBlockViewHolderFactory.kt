/*
 * Builds a banners-list view holder for an adapter row, handing each new holder the router and
 * page analytics id supplier this factory was created with.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.banners.v1.BannersV1List
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.banners.BannersBlockViewHolder
import com.talnemex.smartphone.screens.main.Router

/**
 * Implements a two-argument function type, so it can be passed wherever a holder factory for
 * BannersV1List rows is expected.
 */
internal class BannersBlockViewHolderFactory(
    private val router: Router,
    private val pageAnalyticId: () -> String,
) : (@kotlin.ParameterName(name = "register") Unit, View) -> TypedViewHolder<BannersV1List> {
    /**
     * The Unit argument carries nothing and is ignored.
     */
    override fun invoke(dummy: Unit, view: View): TypedViewHolder<BannersV1List> =
        BannersBlockViewHolder(
            router = router,
            view = view,
            pageAnalyticId = pageAnalyticId,
        )
}
