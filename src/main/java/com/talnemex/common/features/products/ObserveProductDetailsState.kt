/*
 * Builds a live stream of product detail state by combining three sources. The first is the
 * purchasable record for the identity, and the second is the product's purchase status, converted
 * from Rx to Flow. The third is the content blocks loaded for one synthetic product block per card
 * content type. Each combined emission becomes a ProductState only when the purchasable is a
 * product; other kinds map to null and are dropped by filterNotNull. combine emits nothing until
 * all three sources have emitted, and after that it emits again whenever any of them does.
 */
package com.talnemex.common.features.products

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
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
class ObserveProductDetailsState(private val getBlocksWithItems: GetBlocksWithItemsForPage) {
    /**
     * Built here rather than injected, so each instance of this class has its own interactor.
     */
    private val observeStatus = ObserveProductStatusInteractor()
    private val cardsContentTypes = listOf(
        ContentType.CHANNELS,
        ContentType.MOVIES,
        ContentType.SERIES,
        ContentType.AUDIOSHOWS
    )
    /**
     * A screen id is this prefix followed by the content type key. It serves both as the block id
     * and as the key for looking up layout settings.
     */
    private val screenPrefix = "product_items-"

    operator fun invoke(productIdentity: PurchasableIdentity, forceUpdate: Boolean): Flow<ProductState> {
        val blocks = cardsContentTypes.map { contentType ->
            val screen = CardsContext.Screen(screenPrefix + contentType.key)
            PageBlockItem(
                id = screen.value,
                type = PageBlockType.ProductBlock(
                    productId = productIdentity.id,
                    layoutSettings = RepoSet.config.layoutConfigs.getConfig(screen),
                    contentType = contentType
                )
            )
        }

        // The expected block count passed to the loader is the size of the block list, one per
        // card content type.
        return combine(
            UseCaseSet.observePurchasable.invoke(
                purchasableIdentity = productIdentity,
                force = forceUpdate
            ),
            observeStatus.observe(productIdentity.id).toFlow(),
            getBlocksWithItems.invoke(blocks, flowOf(blocks.size))
        ) { purchasable, status, blocksWithItems ->
            (purchasable as? Purchasable.Product)?.let {
                // For a purchase in progress, the product's plans must contain the reported plan
                // id, because first throws when nothing matches.
                val productState = when (status) {
                    is ProductStatus.AvailableForSubscription ->
                        ProductState.Status.Available(status.error)

                    is ProductStatus.Subscribed ->
                        ProductState.Status.Subscribed(status.subscription)

                    is ProductStatus.PurchaseInProgress ->
                        ProductState.Status.Pending(
                            it.plans
                                .first { plan -> plan.id == status.planId }
                        )
                }
                // The block results are flattened to a list, and listOfNotNull then drops any null
                // entries.
                ProductState(
                    product = it,
                    productStatus = productState,
                    blocks = listOfNotNull(*blocksWithItems.blocksResultToList().toTypedArray())
                )
            }
        }.filterNotNull()
    }
}
