/*
 * Rebuilds the promo code screen's navigation argument from a Bundle. It sets the bundle's class
 * loader to this class's loader before reading, and a missing promoCode key gives null.
 */
package com.talnemex.smartphone.screens.personal.promocode

import android.os.Bundle
import androidx.navigation.NavArgs

data class PromoCodeFragmentArgs(
  val promoCode: String? = null
) : NavArgs {
  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): PromoCodeFragmentArgs {
      bundle.classLoader = PromoCodeFragmentArgs::class.java.classLoader
      val __promoCode : String?
      if (bundle.containsKey("promoCode")) {
        __promoCode = bundle.getString("promoCode")
      } else {
        __promoCode = null
      }
      return PromoCodeFragmentArgs(__promoCode)
    }
  }
}
