/*
 * Binds any PageItem to a navigation card showing its catalog preview image and name; unlike the
 * other card holders here, the click callback is required rather than optional.
 */
package com.talnemex.smartphone.screens.blocks.cards

import android.view.View
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.databinding.ItemNavigationCardBinding

class NavigationCardViewHolder<T:PageItem>(
    root: View,
    onItemClick: (T) -> Unit
) : ViewBindingViewHolder<ItemNavigationCardBinding, T>(
    ItemNavigationCardBinding.bind(root),
    onItemClick
) {

    override fun bind(item: T) = with(binding) {
        contentImage.setImageSource(item.info.catalogPreview)
        title.text = item.info.name
    }
}
