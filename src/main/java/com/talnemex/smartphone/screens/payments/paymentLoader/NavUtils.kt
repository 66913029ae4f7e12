/*
 * Routes the payment flow. Two helpers read how the current destination's graphs are nested to
 * decide how far to pop when the flow closes. An extension on PaymentDirection maps each direction
 * variant to a destination and builds that screen's typed argument bundle. Callers pass
 * popPaymentLoader to drop the loader screen from the back stack during the jump. The optional
 * analytics strings reach only the plan and method selection screens. Indirect payments branch a
 * second time on the selected method's subtype to pick the cash, external or new-card screen.
 */
package com.talnemex.smartphone.screens.payments.paymentLoader

import androidx.navigation.NavController
import androidx.navigation.NavOptions

import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.helpers.payment.PaymentDirection
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.payments.contentPaymentOptions.ContentPaymentOptionsFragmentArgs
import com.talnemex.smartphone.screens.payments.indirectPayments.cashPayment.CashPaymentFragmentArgs
import com.talnemex.smartphone.screens.payments.indirectPayments.externalPayment.ExternalPaymentFragmentArgs
import com.talnemex.smartphone.screens.payments.indirectPayments.newCardPayment.NewCardPaymentFragmentArgs
import com.talnemex.smartphone.screens.payments.paymentMethods.PaymentMethodsFragmentArgs
import com.talnemex.smartphone.screens.payments.productPlans.ProductPlansFragmentArgs

/**
 * True when the current destination sits directly inside the payments graph. With no back stack
 * entry the safe calls give null, which never equals the id, so the result is false.
 */
fun NavController.isPaymentGraph() =
    currentBackStackEntry?.destination?.parent?.id == R.id.navigation_payments

/**
 * Checks the grandparent graph, so this holds when the payments graph is itself nested inside the
 * promo graph.
 */
fun NavController.isPromoGraphChild() =
    currentBackStackEntry?.destination?.parent?.parent?.id == R.id.navigation_promo

fun NavController.closePaymentFlowIfPossible() {
    when {
        // The nested case is tested first, because the plain payments branch would otherwise match
        // and leave the promo graph on the stack.
        isPaymentGraph() && isPromoGraphChild() -> {
            // The inclusive pop removes the whole promo graph along with the payment flow inside
            // it.
            popBackStack(
                R.id.navigation_promo, true
            )
        }

        isPaymentGraph() -> {
            popBackStack(R.id.navigation_payments, true)
        }

        else -> Unit
    }
}

fun PaymentDirection.navigate(
    navController: NavController,
    analyticsSource: String? = null,
    analyticsTarget: String? = null,
    popPaymentLoader: Boolean = false
) {
    // The same animations apply forward and backward for every destination in the when below.
    val navOptions = NavOptions.Builder().apply {
        setEnterAnim(R.anim.nav_default_enter_anim)
        setExitAnim(R.anim.nav_default_exit_anim)
        setPopEnterAnim(R.anim.nav_default_enter_anim)
        setPopExitAnim(R.anim.nav_default_exit_anim)
        if (popPaymentLoader) {
            // Remove the loader itself so back navigation skips it
            setPopUpTo(R.id.paymentLoaderFragment, true)
        }
    }.build()
    when (this) {
        is PaymentDirection.ContentPaymentOptions -> {
            // Content options receive only the purchasable id and promo code; both analytics
            // parameters are dropped on this path.
            navController.navigate(
                R.id.destinationContentPaymentOptionsFragment,
                ContentPaymentOptionsFragmentArgs(
                    contentId = purchasableId,
                    promoCode = promoCode
                ).toBundle(),
                navOptions
            )
        }

        is PaymentDirection.PlanSelection -> {
            navController.navigate(
                R.id.destinationProductPlansFragment,
                ProductPlansFragmentArgs(
                    productId = purchasableId,
                    promoCode = promoCode,
                    analyticResourceType = analyticsSource,
                    analyticResourceId = analyticsTarget
                ).toBundle(),
                navOptions
            )
        }

        is PaymentDirection.MethodSelection -> {
            navController.navigate(
                R.id.destinationPaymentMethodsFragment,
                PaymentMethodsFragmentArgs(
                    purchasableId = purchasableId,
                    planId = planId,
                    promoCode = promoCode,
                    analyticResourceType = analyticsSource,
                    analyticResourceId = analyticsTarget
                ).toBundle(),
                navOptions
            )
        }

        is PaymentDirection.IndirectPayment -> {
            // Each Indirect subtype passes the same paymentItem to its own screen's argument
            // class.
            when (paymentItem.method) {
                is PaymentMethodItem.Indirect.Cash -> {
                    navController.navigate(
                        R.id.destinationCashPaymentFragment,
                        CashPaymentFragmentArgs(paymentItem).toBundle(),
                        navOptions
                    )
                }

                is PaymentMethodItem.Indirect.External -> {
                    navController.navigate(
                        R.id.destinationExternalPaymentFragment,
                        ExternalPaymentFragmentArgs(paymentItem).toBundle(),
                        navOptions
                    )
                }

                is PaymentMethodItem.Indirect.NewCard -> {
                    // This branch navigates by an action id rather than a destination id, still
                    // with the shared navOptions.
                    navController.navigate(
                        R.id.actionGlobalToNewCardPayment,
                        NewCardPaymentFragmentArgs(paymentItem).toBundle(),
                        navOptions
                    )
                }
            }
        }
    }
}
