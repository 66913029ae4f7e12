/*
 * Binds the product header row: a banner image, a title, a subtitle and a Compose feature list
 * embedded in the view. The Compose content is set once in init and reads featuresState. bind only
 * writes that state, which makes Compose redraw the list with the new features without calling
 * setContent again. A null banner passes null to the image and text setters and gives an empty
 * feature list.
 */
package com.talnemex.smartphone.screens.productDetails.holders

import android.view.View
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.common.content.products.items.ProductFeatureItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.common.utils.onBackgroundHigh
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.databinding.ItemFeaturedProductDetailsHeaderBinding
import com.talnemex.smartphone.screens.productDetails.ProductHeaderDescriptionItem
import com.talnemex.smartphone.screens.products.holders.ProductFeatureList

class ProductHeaderViewHolder(root: View) : ViewBindingViewHolder<ItemFeaturedProductDetailsHeaderBinding, ProductHeaderDescriptionItem>(ItemFeaturedProductDetailsHeaderBinding.bind(root)) {

    /**
     * Starts as null, so the list renders empty until the first bind.
     */
    private val featuresState: MutableState<List<ProductFeatureItem>?> = mutableStateOf(null)

    init {
        binding.composeFeaturesList.setContent {
            MdcTheme {
                ProductFeatureList(
                    featuresState.value.orEmpty(),
                    MaterialTheme.colors.onBackgroundHigh
                )
            }

        }
    }

    override fun bind(item: ProductHeaderDescriptionItem) {
        binding.image.setImageSource(item.banner?.background)
        binding.productTitle.setTextOrHide(item.banner?.title)
        binding.subtitle.setTextOrHide(item.banner?.subtitle)
        // A missing banner or features list becomes an empty list, so the row does not keep
        // showing the features of an item it displayed earlier.
        featuresState.value = item.banner?.features.orEmpty()
    }
}
