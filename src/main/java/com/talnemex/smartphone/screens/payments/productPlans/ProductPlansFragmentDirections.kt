/*
 * Builds the navigation action from the product plans screen to product details, carrying the
 * product id as a string under the key productId.
 */
package com.talnemex.smartphone.screens.payments.productPlans

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.navigation.NavDirections
import com.talnemex.smartphone.R

public class ProductPlansFragmentDirections private constructor() {
  /**
   * Private, so callers reach it only as NavDirections through the companion factory; data class
   * equality compares the product id.
   */
  private data class ActionProductPlansToProductDetails(
    public val productId: String,
  ) : NavDirections {
    public override val actionId: Int = R.id.actionProductPlansToProductDetails

    public override val arguments: Bundle
      @SuppressLint("RestrictedApi")
      get() {
        val result = Bundle()
        result.putString("productId", this.productId)
        return result
      }
  }

  public companion object {
    public fun actionProductPlansToProductDetails(productId: String): NavDirections =
        ActionProductPlansToProductDetails(productId)
  }
}
