/*
 * Rebuilds the promo rent-plan screen's two arguments from a Bundle, reading rentPlan first and
 * then promoCodeItem. Each key must be present, hold a non-null value and name a Parcelable or
 * Serializable type, or an exception is thrown before the data class is built. As a result, any
 * instance made here always holds both objects.
 */
package com.talnemex.smartphone.screens.personal.promocode

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import java.io.Serializable

data class PromoRentPlanFragmentArgs(
    val rentPlan: PlanItem.Rent,
    val promoCodeItem: PromoCodeItem,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PromoRentPlanFragmentArgs {
            // Points the bundle at this class's class loader so that unparcelling the custom item
            // types can resolve their classes.
            bundle.classLoader = PromoRentPlanFragmentArgs::class.java.classLoader
            val __rentPlan : PlanItem.Rent?
            if (bundle.containsKey("rentPlan")) {
                // The check tests the declared class, not the stored value. A value of another
                // type under this key fails later, with a ClassCastException at the cast.
                if (Parcelable::class.java.isAssignableFrom(PlanItem.Rent::class.java) ||
                        Serializable::class.java.isAssignableFrom(PlanItem.Rent::class.java)) {
                    __rentPlan = bundle.get("rentPlan") as PlanItem.Rent?
                } else {
                    throw UnsupportedOperationException(PlanItem.Rent::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected like a missing key, though with
                // its own message, so the two cases can be told apart.
                if (__rentPlan == null) {
                    throw IllegalArgumentException("Argument \"rentPlan\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"rentPlan\" is missing and does not have an android:defaultValue")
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
            // Both locals smart-cast to non-null here, because every null or missing path above
            // has thrown.
            return PromoRentPlanFragmentArgs(__rentPlan, __promoCodeItem)
        }
    }

}
