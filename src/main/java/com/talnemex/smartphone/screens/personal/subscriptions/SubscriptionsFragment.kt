/*
 * Shows a scrolling subscriptions screen with the user's current subscriptions, or a no-content
 * message, followed by products that can be bought separately when there are any. Tapping either
 * kind of row opens product details. Page state comes from the view model's stateHandler through
 * BindPageToComposable, and that same view model is returned as both the subscribe and the
 * unsubscribe handler for IPaymentFragment. Values from collectSubscriptionsFlows, started once
 * the view lifecycle exists, go into a Compose state that CustomDialog reads, so each new value
 * recomposes the dialog around the list. Subscribe buttons call data.resolvePaymentAction, and
 * unsubscribe buttons call startUnsubscribing.
 */
package com.talnemex.smartphone.screens.personal.subscriptions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.navigation.fragment.findNavController
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.content.subscriptions.items.SubscriptionItem
import com.talnemex.common.features.products.formattedPrice
import com.talnemex.common.features.products.holdLabel
import com.talnemex.common.features.viewmodels.personal.subscriptions.SubscriptionsViewModel
import com.talnemex.common.ui.pagestate.BindPageToComposable
import com.talnemex.common.utils.onBackgroundHigh
import com.talnemex.common.utils.onBackgroundMedium
import com.talnemex.common.widgets.ButtonM3
import com.talnemex.common.widgets.OutlinedButtonM3
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.DialogUiState
import com.talnemex.smartphone.screens.payments.base.IPaymentFragment
import com.talnemex.smartphone.screens.productDetails.ProductDetailsFragmentArgs
import com.talnemex.smartphone.util.composables.ReferencePlaceholder

class SubscriptionsFragment : ComposeFragment<SubscriptionsViewModel>(
    SubscriptionsViewModel::class,
    { SubscriptionsViewModel() },
    false
), IPaymentFragment {

    // Starts as null, and each value from the subscriptions flows replaces it. It is a fragment
    // field, not remembered composition state, so it survives recompositions. Because it is a
    // Compose state, Screen reads it and recomposes whenever it changes.
    private val dialogState = mutableStateOf<DialogUiState?>(null)

    // The view model handles both subscribing and unsubscribing for this screen
    override val subscribeHandler: SubscriptionsViewModel
        get() = data

    // This getter returns the same view model instance as subscribeHandler, read from data on
    // every access rather than cached.
    override val unsubscribeHandler: SubscriptionsViewModel
        get() = data

    // Collection begins when the view lifecycle is created, so dialog updates are wired up before
    // the user can press a subscribe or unsubscribe button.
    override fun onViewLifecycleCreated() {
        // The callback only stores the state. Showing and hiding the dialog happens in Screen
        // through CustomDialog.
        collectSubscriptionsFlows { state ->
            dialogState.value = state
        }
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Writing this on every composition keeps the toolbar hidden while this screen is shown.
        showToolbar.value = false
        BindPageToComposable(
            data.stateHandler,
            onSignInPressed = remember(this) { {
                findNavController().navigate(R.id.actionSignIn)
            } },
            content = { content ->
                CustomDialog(dialogState.value) {
                    LazyColumn(modifier = Modifier.fillMaxSize()) {
                        // The subscriptions heading is always shown, whether or not the list below
                        // it is empty.
                        item { SectionTitle(R.string.subscriptions) }
                        // For example, zero subscriptions gives a single message item in place of
                        // the rows; three subscriptions give three Subscription rows.
                        if (content.subscriptions.isEmpty()) {
                            item { NoContentText(R.string.you_do_not_have_subscriptions) }
                        } else {
                            items(content.subscriptions) { subscription ->
                                Subscription(subscription)
                            }
                        }
                        // Unlike subscriptions, this section is left out entirely when empty,
                        // heading included, so no empty "buy separately" block appears.
                        if (content.availableProducts.isNotEmpty()) {
                            item { SectionTitle(R.string.subscription_buy_separately_description) }
                            items(content.availableProducts) { product ->
                                Product(product)
                            }
                        }
                    }
                }
            }
        )
    }

    @Composable
    fun Product(
        product: Purchasable.Product
    ) {
        // bestPlan may be null. In that case label is null, CaptionText receives null and draws
        // nothing, so the row shows only the title.
        val label = product.bestPlan?.formattedPrice(resources)
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .clickable(onClick = remember(this, product) {
                    {
                        // Product rows pass only the product id to the details screen.
                        // Subscription rows also pass true as a second argument.
                        findNavController().navigate(
                            R.id.destinationProductDetailsFragment,
                            ProductDetailsFragmentArgs(product.id).toBundle()
                        )
                    }
                })
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_default),
                    vertical = dimensionResource(R.dimen.text_padding_and_half)
                )
        ) {
            ConstraintLayout(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
            ) {
                // The text column is stretched from the parent's start to the button's start, so a
                // long title wraps instead of running under the button.
                val (texts, button) = createRefs()
                Column(
                    modifier = Modifier.constrainAs(texts) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        end.linkTo(button.start)
                        // fillToConstraints makes the column's width equal the space left between
                        // its start and end links rather than its content width.
                        width = Dimension.fillToConstraints
                    }
                ) {
                    ProductTitle(product.title)
                    CaptionText(label?.evergreenPriceText)
                }
                SubscribeButton(
                    product,
                    Modifier.constrainAs(button) {
                        end.linkTo(parent.end)
                        // The button is centred vertically, so it stays aligned with a title that
                        // wraps onto several lines.
                        centerVerticallyTo(parent)
                    }
                )
            }
        }
    }

    @Composable
    fun Subscription(
        subscription: SubscriptionItem
    ) {
        Column(
            modifier = Modifier
                .wrapContentHeight()
                .fillMaxWidth()
                .clickable {
                    // This click lambda is not wrapped in remember, unlike the one in Product, so
                    // it is rebuilt each time the row recomposes.
                    findNavController().navigate(
                        R.id.destinationProductDetailsFragment,
                        ProductDetailsFragmentArgs(subscription.product.id, true).toBundle()
                    )
                }
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_default),
                    vertical = dimensionResource(R.dimen.text_padding_and_half)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ConstraintLayout(
                modifier = Modifier
                    .wrapContentHeight()
                    .fillMaxWidth()
            ) {
                // This uses the same layout as Product: the title fills the width up to the
                // unsubscribe button, which sits at the end and is centred vertically.
                val (title, button) = createRefs()
                Column(
                    modifier = Modifier.constrainAs(title) {
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        end.linkTo(button.start)
                        width = Dimension.fillToConstraints
                    }
                ) {
                    ProductTitle(subscription.product.name)
                }
                UnsubscribeButton(
                    subscription,
                    Modifier.constrainAs(button) {
                        end.linkTo(parent.end)
                        centerVerticallyTo(parent)
                    }
                )
            }

            // holdLabel returns a nullable pair whose first element is the text and whose second
            // is the inline content for it. It is sized from body2 so the inline content matches
            // the text. Nothing is drawn below the title when the result is null.
            subscription.holdLabel(MaterialTheme.typography.body2.fontSize)?.let {
                Text(
                    text = it.first,
                    modifier = Modifier.wrapContentSize(),
                    inlineContent = it.second,
                    style = MaterialTheme.typography.body2
                )
            }
        }
    }

    @Composable
    fun SectionTitle(stringRes: Int) {
        Text(
            text = stringResource(stringRes),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_default),
                    vertical = dimensionResource(R.dimen.margin_small)
                ),
            color = MaterialTheme.colors.onBackgroundHigh,
            style = MaterialTheme.typography.subtitle2
        )
    }

    @Composable
    fun NoContentText(stringRes: Int) {
        Text(
            text = stringResource(stringRes),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = dimensionResource(R.dimen.margin_default),
                    vertical = dimensionResource(R.dimen.margin_small)
                ),
            color = MaterialTheme.colors.onBackgroundHigh,
            style = MaterialTheme.typography.body2
        )
    }

    @Composable
    fun UnsubscribeButton(
        subscription: SubscriptionItem,
        modifier: Modifier
    ) {
        // The outlined unsubscribe button is given as the placeholder slot and the product name as
        // the content slot. ReferencePlaceholder decides which of the two appears.
        ReferencePlaceholder(
            modifier = modifier,
            placeholder = {
                OutlinedButtonM3(
                    onClick = {
                        startUnsubscribing(subscription)
                    },
                    modifier = Modifier.wrapContentSize(),
                    content = {
                        Text(text = stringResource(R.string.unsubscribe))
                    }
                )
            },
            content = {
                Text(text = subscription.product.name)
            }
        )
    }

    @Composable
    fun SubscribeButton(
        product: Purchasable.Product,
        modifier: Modifier
    ) {
        ReferencePlaceholder(
            modifier = modifier,
            placeholder = {
                ButtonM3(
                    onClick = remember(this@SubscriptionsFragment, product) {
                        {
                            // The remember keys are the fragment and the product, so each product
                            // row keeps its own stable click lambda and builds a new one only when
                            // the product changes. The view model decides which payment action to
                            // take for the product.
                            data.resolvePaymentAction(product)
                        }
                    },
                    modifier = Modifier.wrapContentSize(),
                    content = {
                        Text(text = stringResource(R.string.subscribe))
                    }
                )
            },
            content = {
                Text(text = product.title)
            }
        )
    }

    @Composable
    fun ProductTitle(title: String) {
        Text(
            text = title,
            modifier = Modifier.wrapContentSize(),
            color = MaterialTheme.colors.onBackgroundHigh,
            style = MaterialTheme.typography.body2
        )
    }

    @Composable
    fun CaptionText(text: String?) {
        // A null caption emits no Text at all, so no empty line is left under the product title.
        text?.let {
            Text(
                text = text,
                modifier = Modifier.wrapContentSize(),
                color = MaterialTheme.colors.onBackgroundMedium,
                style = MaterialTheme.typography.caption
            )
        }
    }
}
