/*
 * Builds a live product details state by combining three sources: the product's status, the card
 * blocks of the product's items for each listed content type, and the purchasable content. It
 * emits only when the content is a product. In that case it maps the status to a ProductState
 * status and attaches the non-null block results. Callers invoke it like a function and pass the
 * identity plus a refresh flag, which goes only to the content lookup.
 */
package com.talnemex.smartphone.screens.productDetails

import com.talnemex.common.configs.ConfigRepository
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.blocks.GetBlocksWithItemsForPage
import com.talnemex.common.content.blocks.blocksResultToList
import com.talnemex.common.content.pages.dtos.PageBlockItem
import com.talnemex.common.content.pages.dtos.PageBlockType
import com.talnemex.common.content.purchasableContent.ObservePurchasable
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.products.ProductStatus
import com.talnemex.common.payments.products.usecases.ObserveProductStatusInteractor
import com.talnemex.kotlin.extensions.rx.toFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import toothpick.InjectConstructor

@InjectConstructor
class ObserveProductDetailsState(
    private val observePurchasable: ObservePurchasable,
    private val getBlocksWithItems: GetBlocksWithItemsForPage,
    private val configRepository: ConfigRepository
) {
    private val observeStatus = ObserveProductStatusInteractor()

    private val cardsContentTypes = listOf(
        ContentType.CHANNELS,
        ContentType.MOVIES,
        ContentType.SERIES,
        ContentType.AUDIOSHOWS
    )

    private val screenPrefix = "product_items-"

    operator fun invoke(productIdentity: PurchasableIdentity, refresh: Boolean): Flow<ProductState> {
        val blocks = cardsContentTypes.map { type ->
            val screen = CardsContext.Screen(screenPrefix + type.key)
            PageBlockItem(screen.value,
                PageBlockType.ProductBlock(
                productIdentity.id,
                configRepository.getLayoutConfigs().getConfig(screen),
                type,
            )
            )
        }

        // combine waits until every source has emitted once, then emits again whenever any source
        // changes.
        return combine(
            observeStatus.observe(productIdentity.id).toFlow(),
            getBlocksWithItems(blocks, flowOf(blocks.size)),
            observePurchasable(productIdentity, refresh = refresh)
        ) { status, blocks, content ->
            if (content !is Purchasable.Product)
                // A non-product result becomes null, and filterNotNull removes it.
                null
            else {
                val productStatus = when (status) {
                    is ProductStatus.AvailableForSubscription -> ProductState.Status.AvailableToSubscribe(status.error)
                    is ProductStatus.PurchaseInProgress -> ProductState.Status.Pending(content.plans.first { it.id == status.planId })
                    is ProductStatus.Subscribed -> ProductState.Status.Subscribed(status.subscription)
                }
                // The block results are spread into listOfNotNull so that null entries are
                // dropped.
                ProductState(content, productStatus, listOfNotNull(*blocksResultToList(blocks).toTypedArray()))
            }
        }.filterNotNull()
    }
}
