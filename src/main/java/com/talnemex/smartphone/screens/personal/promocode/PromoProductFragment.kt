/*
 * Shows one promo code offer for one product and lets the user go on to payment. The view model
 * factory unpacks the product and the promo code item from the fragment's arguments bundle. Screen
 * reads both back through data, builds a headline from the promo type and shows the product
 * description when there is one. The proceed button sends the user to the payment loader with a
 * PaymentDirection made from the same two objects. Nothing is written back to the view model, so
 * the screen depends only on its navigation arguments.
 */
package com.talnemex.smartphone.screens.personal.promocode

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.fragment.findNavController
import com.talnemex.common.helpers.payment.SubscribeHandler
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.widgets.OutlinedButtonM3
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment

class PromoProductFragment : ComposeFragment<PromoProductViewModel>(
    PromoProductViewModel::class,
    { props ->
        val arguments = PromoProductFragmentArgs.fromBundle(props)
        /**
         * fromBundle throws when either argument is missing or null, so the view model is only
         * built when both values are present.
         */
        PromoProductViewModel(
            product = arguments.product,
            promoCodeItem = arguments.promoCodeItem
        )
    }
) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Sets the toolbar title state each time Screen composes.
        stateToolbarTitle.value = getString(R.string.promo)
        // A discount promo fills promo_discount_info with the discount, the product title and the
        // formatted access period of the best plan's first phase. A free-access promo fills
        // promo_free_access_info with the promo's duration. Any other type shows a fixed English
        // message.
        val descriptionText =
            when (data.promoCodeItem.type) {
                PromoCodeItem.Type.DISCOUNT_PROMO -> {
                    // Evaluates to null when there is no best plan, no phases, an empty phase list
                    // or no access period.
                    val price = data.product.bestPlan?.phases?.firstOrNull()?.accessPeriod?.getFormatted()
                    resources.getString(
                        R.string.promo_discount_info,
                        data.promoCodeItem.discount.toString(),
                        data.product.title,
                        price
                    )
                }

                PromoCodeItem.Type.FREE_ACCESS_PROMO -> {
                    // A missing duration becomes an empty string, so the format argument is never
                    // null on this path.
                    val price = data.promoCodeItem.duration?.getFormatted() ?: ""
                    string(R.string.promo_free_access_info, price)
                }
                else -> "invalid promo code type"
            }
        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 0.dp)
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // verticalScroll keeps long headlines and descriptions reachable on short screens.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {


                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 32.dp),
                    text = descriptionText,
                    style = MaterialTheme.typography.h5,
                    textAlign = TextAlign.Center
                )

                // The whole description block is skipped when the product has no description
                // object or its description field is null.
                val description = data.product.description?.description
                if (description != null) {
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 32.dp),
                        text = description.toString(),
                        style = MaterialTheme.typography.body2
                    )
                }

                Spacer(modifier = Modifier.weight(1f))

                // On tap, SubscribeHandler turns the product and the promo into a
                // PaymentDirection, which becomes the only argument of the navigation action.
                OutlinedButtonM3(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 64.dp),
                    onClick = {
                        findNavController().navigate(PromoProductFragmentDirections.actionPromoProductToPaymentLoader(
                            SubscribeHandler.getPaymentDirection(data.product, data.promoCodeItem)
                        ))
                    },
                    content = { Text(stringResource(R.string.proceed_with_promo_code)) }
                )
            }
        }
    }
}
