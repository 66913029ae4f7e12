/*
 * Holds the two required arguments of the promo product screen and rebuilds them from a Bundle.
 * fromBundle reads product and promoCodeItem by key and checks that each declared type can be
 * stored in a bundle. It throws when either value is absent or null, so a returned object always
 * has both.
 */
package com.talnemex.smartphone.screens.personal.promocode

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.content.purchasableContent.Purchasable.Product
import com.talnemex.common.payments.products.items.PromoCodeItem
import java.io.Serializable

data class PromoProductFragmentArgs(
  val product: Product,
  val promoCodeItem: PromoCodeItem
) : NavArgs {
  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): PromoProductFragmentArgs {
      // The class loader is set before any read so the bundle can unmarshal the app's own
      // Parcelable or Serializable classes.
      bundle.classLoader = PromoProductFragmentArgs::class.java.classLoader
      val __product : Product?
      if (bundle.containsKey("product")) {
        // This check looks at the declared class, not the stored value. A value of another type
        // under this key fails at the cast with ClassCastException.
        if (Parcelable::class.java.isAssignableFrom(Product::class.java) ||
            Serializable::class.java.isAssignableFrom(Product::class.java)) {
          __product = bundle.get("product") as Product?
        } else {
          throw UnsupportedOperationException(Product::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A key that is present but holds null is rejected just like a missing key.
        if (__product == null) {
          throw IllegalArgumentException("Argument \"product\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"product\" is missing and does not have an android:defaultValue")
      }
      val __promoCodeItem : PromoCodeItem?
      if (bundle.containsKey("promoCodeItem")) {
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
            Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
          __promoCodeItem = bundle.get("promoCodeItem") as PromoCodeItem?
        } else {
          throw UnsupportedOperationException(PromoCodeItem::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__promoCodeItem == null) {
          throw IllegalArgumentException("Argument \"promoCodeItem\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"promoCodeItem\" is missing and does not have an android:defaultValue")
      }
      return PromoProductFragmentArgs(__product, __promoCodeItem)
    }
  }
}
