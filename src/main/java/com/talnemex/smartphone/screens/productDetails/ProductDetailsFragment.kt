/*
 * Shows one product's details as a single vertical list built from the view model's content
 * states, and sends purchase, unsubscribe and card-block taps to PIN checks, payment handling and
 * navigation. The view model is built from the navigation arguments in a Toothpick subscope.
 * initializeView sets up the toolbar, list and Compose dialog. onViewLifecycleCreated then wires
 * dialog states and collects content states while resumed. Each content state is mapped to an
 * ordered list of items and pushed into a DiffAdapter whose registrations choose a view holder per
 * item class.
 */
package com.talnemex.smartphone.screens.productDetails

import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.blocks.BlockProductCardsWithTitle
import com.talnemex.common.content.products.BlockProductCards
import com.talnemex.common.content.products.items.FeaturedProductDescriptionItem
import com.talnemex.common.content.products.items.FeaturedProductFooterItem
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.features.products.ProductDetailsViewModel
import com.talnemex.common.features.products.ProductState
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.users.security.PinManager
import com.talnemex.common.utils.getTextPluralRes
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.kotlin.extensions.recyclerview.disableDefaultChangeAnimation
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentProductDetailsBinding
import com.talnemex.smartphone.databinding.ItemBlockBinding
import com.talnemex.smartphone.screens.base.MvvmDiFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.blocks.banners.BlockViewHolder
import com.talnemex.smartphone.screens.cards.CardsFragmentArgs
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.DialogUiState
import com.talnemex.smartphone.screens.common.runWithPinCheck
import com.talnemex.smartphone.screens.createHorizontalCardsAdapter
import com.talnemex.smartphone.screens.payments.base.IPaymentFragment
import com.talnemex.smartphone.screens.productDetails.holders.ProductDescriptionViewHolder
import com.talnemex.smartphone.screens.productDetails.holders.ProductDetailsSubscriptionViewHolder
import com.talnemex.smartphone.screens.productDetails.holders.ProductFooterViewHolder
import com.talnemex.smartphone.screens.productDetails.holders.ProductHeaderViewHolder
import com.talnemex.smartphone.screens.productDetails.holders.ProductPaymentButtonHolder
import com.talnemex.smartphone.screens.productDetails.items.PaymentButtonItem
import com.talnemex.smartphone.util.view.attachBottomContentPadding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import toothpick.ktp.KTP

class ProductDetailsFragment :
    MvvmDiFragment<FragmentProductDetailsBinding, ProductDetailsViewModel>(
        FragmentProductDetailsBinding::inflate,
        ProductDetailsViewModel::class,
        { bundle ->
            val productDetailsArgs = ProductDetailsFragmentArgs.fromBundle(bundle)
            /**
             * The view model gets a subscope of the root Toothpick scope keyed by its own class,
             * the product id wrapped as a purchasable identity, and the read-only flag from the
             * same bundle.
             */
            val scope = KTP.openRootScope()
                .openSubScope(ProductDetailsViewModel::class)
            ProductDetailsViewModel(
                scope,
                PurchasableIdentity.Product(productDetailsArgs.productId),
                productDetailsArgs.readOnly
            )
        }
    ),
    IPaymentFragment {

    private val args: ProductDetailsFragmentArgs by navArgs()

    // Each registration pairs an item class with a layout and a factory that receives the inflated
    // view; an item class with no registration here has no holder.
    val adapter = DiffAdapter.create {
        register<ProductHeaderDescriptionItem, ProductHeaderViewHolder>(
            R.layout.item_featured_product_details_header
        ) {
            ProductHeaderViewHolder(it)
        }
        register<SubscriptionItem, ProductDetailsSubscriptionViewHolder>(
            R.layout.item_product_details_subscription
        ) {
            ProductDetailsSubscriptionViewHolder(it) { subscription ->
                runWithPinCheck(PinManager.PinCheckReason.Unsubscribe) {
                    startUnsubscribing(subscription)
                }
            }
        }
        register<PaymentButtonItem, ProductPaymentButtonHolder>(R.layout.item_product_payment_button) {
            ProductPaymentButtonHolder(it) {
                runWithPinCheck(PinManager.PinCheckReason.Purchase) {
                    // launchWhenResumed ties the payment call to the view lifecycle: it suspends
                    // while the view is below RESUMED and is cancelled when the view is destroyed.
                    viewLifecycleOwner.lifecycleScope.launchWhenResumed {
                        // Here it is the argument of the holder's click callback, not the inflated
                        // view, and supplies the product to pay for.
                        data.resolvePaymentAction(it.product)
                    }
                }
            }
        }
        // Plan items from a pending status are drawn with the loading layout.
        register<PlanItem.Subscription, StubViewHolder<PlanItem.Subscription>>(R.layout.item_loading) {
            StubViewHolder(it)
        }
        register<FeaturedProductDescriptionItem, ProductDescriptionViewHolder>(
            R.layout.item_featured_product_details_desc
        ) {
            ProductDescriptionViewHolder(it)
        }
        register<BlockProductCardsWithTitle, BlockViewHolder<BlockProductCardsWithTitle>>(R.layout.item_cards_block) {
            val binding = ItemBlockBinding.bind(it)
            // Each card-block holder gets its own horizontal cards adapter that shares the
            // fragment's router.
            val adapter = createHorizontalCardsAdapter(router)
            // The block callback opens the cards screen for product cards of this block's product,
            // passing the block name, its cards context and its single content type.
            BlockViewHolder(binding, adapter) { block ->
                router.mainNavController.navigate(
                    R.id.actionCardsFragment,
                    CardsFragmentArgs(
                        block.name,
                        CardsType.ProductCards(block.productId.id),
                        block.cardsContext,
                        arrayOf(block.contentType),
                        false
                    ).toBundle()
                )
            }
        }
        register<FeaturedProductFooterItem, ProductFooterViewHolder>(R.layout.item_featured_product_details_footer) {
            ProductFooterViewHolder(it)
        }
    }

    // Compose state read inside setContent, so assigning a new value recomposes the dialog; it
    // starts as null.
    private val dialogState: MutableState<DialogUiState?> = mutableStateOf(null)

    // Both payment handlers resolve to the same view model, so subscribe and unsubscribe actions
    // share its state.
    override val subscribeHandler: ProductDetailsViewModel
        get() = data
    override val unsubscribeHandler: ProductDetailsViewModel
        get() = data
    override val useStatusBarPadding: Boolean
        get() = true

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        binding.toolbar.setNavigationOnClickListener {
            goBack()
        }
        // Only the layout manager is set here; the adapter is attached later, once the first
        // content has been shown.
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.attachBottomContentPadding()
        binding.list.disableDefaultChangeAnimation()
        binding.composeAlertDialog.setContent {
            MdcTheme {
                CustomDialog(
                    state = dialogState.value,
                    { }
                )
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        // Every dialog state from the subscription flows replaces dialogState, which redraws the
        // Compose dialog.
        collectSubscriptionsFlows { dialogState.value = it }
        binding.pageStateView.bindToLifecycle(viewLifecycleOwner, data.stateHandler)
        viewScope.launch {
            // Collection runs only while the fragment lifecycle is RESUMED, and collectLatest
            // cancels mapping of an older state when a newer one arrives.
            data.stateHandler.contentFlow
                .flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED)
                .collectLatest { state ->
                    val description = state.product.description
                    val banner = state.product.banner
                    // Each safe cast gives null unless the status is that variant. For example, a
                    // Subscribed status yields a subscription row and no plan row.
                    val subscription = state.productStatus as? ProductState.Status.Subscribed
                    val plan = state.productStatus as? ProductState.Status.Pending
                    // The payment button item exists only for an Available status and carries the
                    // whole product for the purchase call.
                    val paymentButton = (state.productStatus as? ProductState.Status.Available)
                        ?.let { PaymentButtonItem(state.product) }
                    val blocks = state.blocks
                        .map { block ->
                            if (block is BlockProductCards) {
                                BlockProductCardsWithTitle(
                                    block.type,
                                    data.productId,
                                    getString(block.type.getTextPluralRes()),
                                    block.items,
                                    block.hasMoreItems,
                                    block.cardsContext
                                )
                            } else {
                                block
                            }
                        }
                    // Row order is fixed: header, subscription, plan, payment button, description,
                    // blocks, footer. listOfNotNull drops absent rows, but the header item is
                    // always built, even when description is null.
                    adapter.showItems(
                        listOfNotNull(
                            ProductHeaderDescriptionItem(description, banner),
                            subscription?.subscription,
                            plan?.plan,
                            paymentButton,
                            state.product.description,
                            *blocks.toTypedArray(),
                            description?.footer
                        )
                    )
                    // The adapter is assigned only on the first emission, so later states just
                    // diff their items instead of reattaching the adapter to the list.
                    if (binding.list.adapter != adapter) {
                        binding.list.adapter = adapter
                    }
                }
        }
    }
}
