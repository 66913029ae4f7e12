/*
 * Builds the navigation action from the payment-methods screen to product details. Only the
 * companion factory is public, and it returns the private action class, whose arguments getter
 * packs productId into a new Bundle under "productId" on each read.
 */
package com.talnemex.smartphone.screens.payments.paymentMethods

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talnemex.smartphone.R

class PaymentMethodsFragmentDirections private constructor()
 {
    private data class ActionPaymentMethodsToProductDetails(
        val productId: String
    ) : NavDirections {
        override val actionId: Int = R.id.actionPaymentMethodsToProductDetails

        override val arguments: Bundle
        get() {
            val __outBundle = Bundle()
            __outBundle.putString("productId", this.productId)
            return __outBundle
        }

    }

    companion object {
        fun actionPaymentMethodsToProductDetails(productId: String): NavDirections =
                ActionPaymentMethodsToProductDetails(productId)
    }
}
