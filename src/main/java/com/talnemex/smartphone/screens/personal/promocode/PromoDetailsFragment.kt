/*
 * Lists the items a promo code applies to and sends the user to a product or rent-plan screen with
 * the promo code attached. The fragment's view model is built from the navigation arguments inside
 * a Toothpick sub-scope. Screen binds the view model's page state, and once items arrive it takes
 * one of two paths. If exactly one item exists and the code is active, it forwards straight to
 * that item. Otherwise it draws a description and a list of clickable Item cards. Every navigation
 * goes through navigate, which sends users who are not signed in to sign-in instead.
 */
package com.talnemex.smartphone.screens.personal.promocode

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.talnemex.common.api.UserInfo
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.features.products.formattedPrice
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.ui.pagestate.BindPageToComposable
import com.talnemex.common.utils.onBackgroundMedium
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import toothpick.ktp.KTP

/**
 * dataFactory reads the PromoCodeItem from the fragment's argument bundle. It opens a sub-scope of
 * the root scope, keyed by the view model class, and hands both to the view model.
 */
class PromoDetailsFragment :
    ComposeFragment<PromoDetailsViewModel>(
        dataClass = PromoDetailsViewModel::class,
        dataFactory = { bundle ->
            val args = PromoDetailsFragmentArgs.fromBundle(bundle)
            val scope = KTP.openRootScope()
                .openSubScope(PromoDetailsViewModel::class.java)
            PromoDetailsViewModel(
                promoCode = args.promoCodeItem,
                scope = scope,
            )
        },
    ) {

    // Card row shared by ProductItem and RentPlanItem. Title and description are each cut to one
    // line with an ellipsis, and the whole card is the click target.
    @Composable
    private fun Item(
        title: String,
        description: String,
        onClick: () -> Unit,
    ) {
        // The clip comes before background and clickable, so both the fill and the click feedback
        // follow the rounded corners. copy(1f) makes the surface colour fully opaque, whatever
        // alpha the theme gives it.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .clip(RoundedCornerShape(15))
                .background(
                    color = MaterialTheme.colors.surface.copy(1f),
                )
                .clickable { onClick() },
            contentAlignment = Alignment.TopStart,
        ) {
            Column(
                modifier = Modifier.padding(12.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.h6,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = description,
                    color = MaterialTheme.colors.onBackgroundMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.body2,
                )
            }
        }
    }

    @Composable
    internal fun ProductItem(product: Purchasable.Product) {
        val title = product.title
        // Built from the product's best plan. If the formatted price has a promo price, the promo
        // and evergreen texts are both put into promo_product_price, otherwise the evergreen text
        // is used alone. A null plan, price or evergreen text gives an empty description. Example:
        // promo "99" and evergreen "199" gives promo_product_price("99", "199"), while no promo
        // text gives just "199".
        val discountedPlanText = product.bestPlan?.let { plan ->
            val price = plan.formattedPrice(resources)

            price?.run {
                val resultStr = promoPriceText?.let {
                    resources.getString(
                        R.string.promo_product_price,
                        it,
                        evergreenPriceText
                    )
                } ?: evergreenPriceText

                resultStr ?: ""
            } ?: ""

        } ?: ""

        // A manual pick keeps this screen on the back stack, since popUpTo stays false.
        Item(
            title = title,
            description = discountedPlanText,
            onClick = {
                navigate(
                    PromoDetailsFragmentDirections.actionPromoDetailsToProduct(
                        product,
                        data.promoCode
                    )
                )
            }
        )
    }

    @Composable
    internal fun RentPlanItem(rent: PlanItem.Rent) {
        // The when is exhaustive over the rent types, so a new Type value needs its own branch
        // here: TVOD shows the rent label and EST the purchase label.
        val title = when (rent.type) {
            PlanItem.Rent.Type.TVOD -> resources.getString(R.string.rent)
            PlanItem.Rent.Type.EST -> resources.getString(R.string.purchase)
        }

        Item(
            title = title,
            description = rent.name,
            onClick = {
                navigate(
                    PromoDetailsFragmentDirections.actionPromoDetailsToRentPlan(
                        rent,
                        data.promoCode
                    )
                )
            }
        )
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Set on every composition of Screen, so the toolbar always shows the promo title while
        // this screen is shown.
        stateToolbarTitle.value = getString(R.string.promo)

        BindPageToComposable(
            stateHandler = data.stateHandler,
        ) { items ->
            val promoCode = data.promoCode
            // A code counts as active only when it is available and also has a type. A typed but
            // unavailable code still shows the list, with the not-applicable text.
            val isActive = promoCode.available && promoCode.type != null

            when {
                // A single applicable item is opened directly in place of this screen
                items.size == 1 && isActive -> {
                    // LaunchedEffect(Unit) runs once while this branch stays in composition, so
                    // recomposing does not start the redirect again. popUpTo = true removes this
                    // screen (inclusive), so Back from the target does not land on a screen that
                    // would forward again at once.
                    LaunchedEffect(Unit) {
                    when (val item = items.first()) {
                        is Purchasable.Product -> {
                            navigate(
                                PromoDetailsFragmentDirections.actionPromoDetailsToProduct(
                                    item,
                                    data.promoCode
                                ),
                                popUpTo = true
                            )
                        }

                        is PlanItem.Rent -> {
                            navigate(
                                PromoDetailsFragmentDirections.actionPromoDetailsToRentPlan(
                                    item,
                                    data.promoCode
                                ),
                                popUpTo = true
                            )
                        }
                    }
                    }
                    // A centred spinner fills the screen while the redirect is under way.
                    Column(
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.wrapContentSize()
                        )
                    }
                }

                else -> {
                    // One value serves as both the list's top padding and the gap between entries,
                    // in dp.
                    val offset = 16

                    // The text is not-applicable when there are no items or the code is inactive.
                    // Otherwise it depends on the type: a DISCOUNT_PROMO with discount 20 passes
                    // "20" to promos_discount_info. FREE_ACCESS_PROMO passes the formatted
                    // duration, or an empty string when the duration is null.
                    val description = if (items.isEmpty() || !isActive) {
                        string(R.string.promo_not_applicable)
                    } else {
                        with(promoCode) {
                            when (type) {
                                PromoCodeItem.Type.DISCOUNT_PROMO -> {
                                    string(R.string.promos_discount_info, discount.toString())
                                }

                                PromoCodeItem.Type.FREE_ACCESS_PROMO -> {
                                    string(
                                        R.string.promo_free_access_info,
                                        duration?.getFormatted() ?: ""
                                    )
                                }

                                else -> {
                                    // type is known to be non-null here because isActive was
                                    // checked, so this covers any type besides the two above.
                                    string(R.string.promo_not_applicable)
                                }
                            }
                        }
                    }

                    Box(
                        modifier = Modifier
                            .padding(horizontal = 16.dp)
                            .fillMaxSize(),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        LazyColumn(
                            modifier = Modifier.padding(top = offset.dp),
                            verticalArrangement = Arrangement.spacedBy(offset.dp),
                        ) {
                            // The fixed keys "description" and "info" sit in the same key space as
                            // the item ids below.
                            item(key = "description") {
                                Text(
                                    text = description,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 16.dp),
                                    textAlign = TextAlign.Center,
                                    style = MaterialTheme.typography.h5,
                                )
                            }
                            item(
                                key = "info"
                            ) {
                                Text(
                                    text = string(R.string.promo_count_info),
                                    style = MaterialTheme.typography.body2
                                )
                            }
                            // LazyColumn needs unique keys, so item ids must not repeat or match
                            // "description" or "info". Each row is drawn as a product or rent card
                            // according to its runtime type.
                            items(
                                items = items,
                                key = { it.id },
                                itemContent = {
                                    when (it) {
                                        is Purchasable.Product -> ProductItem(it)
                                        is PlanItem.Rent -> RentPlanItem(it)
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    // The authorization check runs when navigate is called, not when the screen is built. With
    // popUpTo, destinationPromoDetails is popped inclusively before the target opens; without it,
    // the default navigation options apply.
    private fun navigate(directions: NavDirections, popUpTo: Boolean = false) {
        if (UserInfo.isAuthorized()) {
            findNavController().navigate(
                directions,
                if (popUpTo) {
                    NavOptions.Builder()
                        .setPopUpTo(R.id.destinationPromoDetails, true)
                        .build()
                } else {
                    null
                }
            )
        } else {
            // Users who are not signed in are sent to sign-in and the requested directions are
            // dropped, so the product or rent screen is not opened on this call.
            findNavController().navigate(R.id.actionSignIn)
        }
    }

}
