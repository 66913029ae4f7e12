/*
 * Supplies MiddleBannerViewHolder instances, each given a HorizontalBannerClick built from this
 * creator's page id supplier and router.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.banners.items.MiddleBannerItem
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.banners.MiddleBannerViewHolder
import com.talnemex.smartphone.screens.main.Router

class MiddleBannerCreator(
    private val pageAnalyticId: () -> String,
    private val router: Router,
) : (Unit, View) -> TypedViewHolder<MiddleBannerItem> {
    /**
     * Unlike the card creators, no width is set here; the view keeps its layout size.
     */
    override fun invoke(register: Unit, view: View): TypedViewHolder<MiddleBannerItem> =
        MiddleBannerViewHolder(view, HorizontalBannerClick(pageAnalyticId, router))
}
