/*
 * Supplies BannerViewHolder instances, each wired to its own BannerClickHandler that shares this
 * creator's page id supplier and router.
 */
package com.talnemex.smartphone.screens

import android.view.View
import com.talnemex.common.content.banners.v1.BannerV1Item
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.screens.blocks.banners.BannerViewHolder
import com.talnemex.smartphone.screens.main.Router

class BannerCreator(
    private val pageAnalyticId: () -> String,
    private val router: Router,
) : (Unit, View) -> TypedViewHolder<BannerV1Item> {
    /**
     * The Unit register argument is unused; each call makes a fresh click handler for the new
     * holder.
     */
    override fun invoke(register: Unit, view: View): TypedViewHolder<BannerV1Item> =
        BannerViewHolder(view, BannerClickHandler(pageAnalyticId, router))
}
