/*
 * Creates middle-banner block holders by binding the row view to the banners block layout and
 * passing along the router and page analytics id supplier.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.banners.items.MiddleBannersList
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.databinding.ItemBannersBlockBinding
import com.talnemex.smartphone.screens.blocks.banners.MiddleBannerBlockViewHolder
import com.talnemex.smartphone.screens.main.Router

internal class MiddleBannerBlockViewHolderFactory(
    private val router: Router,
    private val pageAnalyticId: () -> String,
) : (@kotlin.ParameterName(name = "register") Unit, View) -> TypedViewHolder<MiddleBannersList> {
    /**
     * The view must come from the layout that ItemBannersBlockBinding expects, since ViewBinding's
     * bind throws if the expected child views are missing.
     */
    override fun invoke(dummy: Unit, view: View): TypedViewHolder<MiddleBannersList> =
        MiddleBannerBlockViewHolder(ItemBannersBlockBinding.bind(view), router, pageAnalyticId)
}
