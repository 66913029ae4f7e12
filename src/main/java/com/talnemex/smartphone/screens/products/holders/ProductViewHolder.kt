/*
 * Binds a featured product card with a title and subtitle from the banner, a subscribe button and
 * a Compose list of features. The Compose content is set once in init and reads featuresState.
 * Each bind therefore only replaces the state value, and the list recomposes without another
 * setContent call. Purchased products get a disabled button labelled as subscribed, and others get
 * an enabled button showing the best plan's free-trial action text.
 */
package com.talnemex.smartphone.screens.products.holders

import android.view.View
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.mutableStateOf
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.common.R
import com.talnemex.common.content.products.items.ProductFeatureItem
import com.talnemex.common.content.purchasableContent.Purchasable.Product
import com.talnemex.common.features.products.formattedPrice
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.common.utils.onSurfaceMedium
import com.talnemex.smartphone.databinding.ItemFeaturedProductBinding

class ProductViewHolder(
    root: View,
    private val onSubscribeClick: (Product) -> Unit,
    onItemClick: (Product) -> Unit
) : ViewBindingViewHolder<ItemFeaturedProductBinding, Product>(
    ItemFeaturedProductBinding.bind(root),
    onItemClick
) {

    /**
     * This is null until the first bind, and the composable treats null as an empty list.
     */
    private val featuresState = mutableStateOf<List<ProductFeatureItem>?>(null)

    init {
        binding.apply {
            composeFeaturesList.setContent {
                MdcTheme {
                    ProductFeatureList(
                        featuresState.value.orEmpty(),
                        MaterialTheme.colors.onSurfaceMedium
                    )
                }
            }
        }
    }

    override fun bind(item: Product) {
        binding.apply {
            title.text = item.banner?.title
            subtitle.text = item.banner?.subtitle
            subscribeButton.setOnClickListener { onSubscribeClick(item) }
            // isEnabled is set in both branches, so a value left by an earlier bind of this holder
            // never carries over.
            subscribeButton.text = if (item.paymentStatus == PaymentStatus.Purchased) {
                subscribeButton.isEnabled = false
                resources.getString(R.string.subscribed)
            } else {
                subscribeButton.isEnabled = true
                val price = item.bestPlan?.formattedPrice(resources, isFreeTrial = true)
                price?.actionText
            }
            image.setImageSource(item.banner?.poster)
            featuresState.value = item.banner?.features ?: emptyList()
        }
    }
}
