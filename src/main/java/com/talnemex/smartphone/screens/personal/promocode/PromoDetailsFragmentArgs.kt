/*
 * Carries the single required promo code item for the details screen and rebuilds it from a
 * navigation argument Bundle. fromBundle first sets the bundle's class loader so the stored item
 * can be unmarshalled. It then rejects, each with an exception, a missing key, an item type that
 * is neither Parcelable nor Serializable, and a null value.
 */
package com.talnemex.smartphone.screens.personal.promocode

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.payments.products.items.PromoCodeItem
import java.io.Serializable

data class PromoDetailsFragmentArgs(val promoCodeItem: PromoCodeItem) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PromoDetailsFragmentArgs {
            bundle.classLoader = PromoDetailsFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("promoCodeItem")) {
                throw IllegalArgumentException("Required argument \"promoCodeItem\" is missing and does not have an android:defaultValue")
            }
            if (!Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) &&
                !Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)
            ) {
                throw UnsupportedOperationException(PromoCodeItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // The key "promoCodeItem" must match the one the sender wrote. A key that is present
            // but holds null passes the earlier check and fails here instead.
            val promoCodeItem =
                bundle["promoCodeItem"] as PromoCodeItem? ?: throw IllegalArgumentException("Argument \"promoCodeItem\" is marked as non-null but was passed a null value.")
            return PromoDetailsFragmentArgs(promoCodeItem)
        }
    }
}
