/*
 * Describes the navigation from the promo product screen to the payment loader, with one
 * PaymentDirection argument. The companion factory is the only way to get the private action
 * class, and the navigation controller reads actionId and arguments from it.
 */
package com.talnemex.smartphone.screens.personal.promocode

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.talnemex.common.helpers.payment.PaymentDirection
import com.talnemex.smartphone.R
import java.io.Serializable

class PromoProductFragmentDirections {
  private data class ActionPromoProductToPaymentLoader(
    private val paymentDirection: PaymentDirection
  ) : NavDirections {
    override val actionId: Int = R.id.actionPromoProductToPaymentLoader

    /**
     * Builds a new Bundle on every read. The value is stored as Parcelable when its class
     * implements that interface, otherwise as Serializable. Parcelable is chosen when both apply.
     */
    override val arguments: Bundle
      @Suppress("CAST_NEVER_SUCCEEDS")
      get() {
        val result = Bundle()
        if (Parcelable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
          result.putParcelable("paymentDirection", this.paymentDirection as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
          result.putSerializable("paymentDirection", this.paymentDirection as Serializable)
        } else {
          throw UnsupportedOperationException(PaymentDirection::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  companion object {
    fun actionPromoProductToPaymentLoader(paymentDirection: PaymentDirection): NavDirections =
        ActionPromoProductToPaymentLoader(paymentDirection)
  }
}
