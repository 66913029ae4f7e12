/*
 * Builds the navigation action from the payment options screen to product details. It packs the
 * product id into a Bundle under the key "productId" for the destination to read.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions

import android.os.Bundle
import androidx.navigation.NavDirections
import com.talnemex.smartphone.R

public class ContentPaymentOptionsFragmentDirections private constructor() {
  private data class ActionContentPaymentOptionsToProductDetails(
    public val productId: String,
  ) : NavDirections {
    public override val actionId: Int = R.id.actionContentPaymentOptionsToProductDetails

    /**
     * A new Bundle is built on each read of arguments.
     */
    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("productId", this.productId)
        return result
      }
  }

  public companion object {
    public fun actionContentPaymentOptionsToProductDetails(productId: String): NavDirections =
        ActionContentPaymentOptionsToProductDetails(productId)
  }
}
