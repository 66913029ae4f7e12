/*
 * Builds the navigation actions that leave the promo details screen: one goes to a rent plan and
 * one goes to a product, and each carries the promo code with it. The outer constructor and both
 * action classes are private, so callers reach them only through the companion factories and see
 * only NavDirections. Each action pairs a fixed resource id with an argument Bundle.
 */
package com.talnemex.smartphone.screens.personal.promocode

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.talnemex.common.content.purchasableContent.Purchasable
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.smartphone.R
import java.io.Serializable

/**
 * The return type is widened to NavDirections, so callers never depend on the private action
 * classes.
 */
class PromoDetailsFragmentDirections private constructor() { companion object { fun actionPromoDetailsToRentPlan(rentPlan: PlanItem.Rent, promoCodeItem: PromoCodeItem): NavDirections = ActionPromoDetailsToRentPlan(rentPlan, promoCodeItem)
fun actionPromoDetailsToProduct(product: Purchasable.Product, promoCodeItem: PromoCodeItem): NavDirections = ActionPromoDetailsToProduct(product, promoCodeItem)
}

/**
 * As a data class, equality and hashCode come only from the two constructor values. The actionId
 * property is not part of them.
 */
private data class ActionPromoDetailsToRentPlan(private val rentPlan: PlanItem.Rent, private val promoCodeItem: PromoCodeItem) : NavDirections { override val actionId: Int = R.id.actionPromoDetailsToRentPlan
/**
 * This is a getter, so a new Bundle is built on every read rather than once per action.
 */
override val arguments: Bundle get() = Bundle().apply {
                // Parcelable is checked first, so a type that implements both interfaces is stored
                // with putParcelable. A type that implements neither throws when arguments is
                // read, not when the action is created.
                if (Parcelable::class.java.isAssignableFrom(PlanItem.Rent::class.java)) { putParcelable("rentPlan", rentPlan as Parcelable)} else if (Serializable::class.java.isAssignableFrom(PlanItem.Rent::class.java)) { putSerializable("rentPlan", rentPlan as Serializable)} else { throw UnsupportedOperationException(PlanItem.Rent::class.java.name + " must implement Parcelable or Serializable or must be an Enum.") }
if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) { putParcelable("promoCodeItem", promoCodeItem as Parcelable)} else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) { putSerializable("promoCodeItem", promoCodeItem as Serializable)} else { throw UnsupportedOperationException(PromoCodeItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.") }

            }

            }

private data class ActionPromoDetailsToProduct(private val product: Purchasable.Product, private val promoCodeItem: PromoCodeItem) : NavDirections { override val actionId: Int = R.id.actionPromoDetailsToProduct
override val arguments: Bundle get() = Bundle().apply {
                if (Parcelable::class.java.isAssignableFrom(Purchasable.Product::class.java)) { putParcelable("product", product as Parcelable)} else if (Serializable::class.java.isAssignableFrom(Purchasable.Product::class.java)) { putSerializable("product", product as Serializable)} else { throw UnsupportedOperationException(Purchasable.Product::class.java.name + " must implement Parcelable or Serializable or must be an Enum.") }
if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) { putParcelable("promoCodeItem", promoCodeItem as Parcelable)} else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) { putSerializable("promoCodeItem", promoCodeItem as Serializable)} else { throw UnsupportedOperationException(PromoCodeItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.") }

            }

            }

}
