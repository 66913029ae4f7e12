/*
 * Builds the navigation action from the promo code screen to its promo products screen. The action
 * class and the outer constructor are private, so callers reach the action only through the
 * companion factory. Each read of arguments builds a new Bundle that holds the item under the
 * promoCodeItem key.
 */
package com.talnemex.smartphone.screens.personal.promocode

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.smartphone.R
import java.io.Serializable

public class PromoCodeFragmentDirections private constructor() {
  private data class ActionPromoCodeToPromoProducts(
    private val promoCodeItem: PromoCodeItem
  ) : NavDirections {
    public override val actionId: Int = R.id.actionPromoCodeToPromoProducts

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // Parcelable is tried before Serializable. If PromoCodeItem is neither, reading arguments
        // throws UnsupportedOperationException.
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          result.putParcelable("promoCodeItem", this.promoCodeItem as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          result.putSerializable("promoCodeItem", this.promoCodeItem as Serializable)
        } else {
          throw UnsupportedOperationException(PromoCodeItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
      }
  }

  public companion object {
    public fun actionPromoCodeToPromoProducts(promoCodeItem: PromoCodeItem): NavDirections =
        ActionPromoCodeToPromoProducts(promoCodeItem)
  }
}
