/*
 * Carries the payment-methods screen's navigation arguments and converts them to and from a Bundle
 * under fixed string keys. toBundle writes purchasableId and promoCode as Parcelable or
 * Serializable, choosing by which interface the declared type implements, and writes the plan and
 * analytic fields as strings. fromBundle reads the same keys back, so the key names and encodings
 * in the two methods must stay in step. The purchasableId, planId and promoCode keys must be
 * present, while the analytic keys may be absent and then become null.
 */
package com.talnemex.smartphone.screens.payments.paymentMethods

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.products.items.PromoCodeItem
import java.io.Serializable

data class PaymentMethodsFragmentArgs(
    val purchasableId: PurchasableIdentity,
    val planId: String,
    val promoCode: PromoCodeItem?,
    val analyticResourceType: String?,
    val analyticResourceId: String?
) : NavArgs {
    fun toBundle(): Bundle {
        val __outBundle = Bundle()
        // The check is on the declared class, not on the runtime value, so every instance takes
        // the same branch, and Parcelable wins if the type implements both interfaces.
        if (Parcelable::class.java.isAssignableFrom(PurchasableIdentity::class.java)) {
            __outBundle.putParcelable("purchasableId", this.purchasableId as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PurchasableIdentity::class.java)) {
            __outBundle.putSerializable("purchasableId", this.purchasableId as Serializable)
        } else {
            throw UnsupportedOperationException(PurchasableIdentity::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        __outBundle.putString("planId", this.planId)
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            // A null promoCode is still written under its key, so the key exists and the
            // containsKey check in fromBundle passes.
            __outBundle.putParcelable("promoCode", this.promoCode as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            __outBundle.putSerializable("promoCode", this.promoCode as Serializable?)
        } else {
            throw UnsupportedOperationException(PromoCodeItem::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
        }
        __outBundle.putString("analyticResourceType", this.analyticResourceType)
        __outBundle.putString("analyticResourceId", this.analyticResourceId)
        return __outBundle
    }



    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): PaymentMethodsFragmentArgs {
            // This is set before any reads, so the stored Parcelable or Serializable objects are
            // loaded with this class's class loader when the bundle is unparcelled.
            bundle.classLoader = PaymentMethodsFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("purchasableId")) {
                throw IllegalArgumentException("Required argument \"purchasableId\" is missing and does not have an android:defaultValue")
            }
            if (!Parcelable::class.java.isAssignableFrom(PurchasableIdentity::class.java) &&
                    !Serializable::class.java.isAssignableFrom(PurchasableIdentity::class.java)) {
                throw UnsupportedOperationException(PurchasableIdentity::class.java.name
                        + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // A key that is present but holds null is rejected here. A key that is missing fails
            // earlier, with a different message.
            @Suppress("UNCHECKED_CAST")
            val purchasableId = bundle.get("purchasableId") as PurchasableIdentity? ?: throw
                    IllegalArgumentException("Argument \"purchasableId\" is marked as non-null but was passed a null value.")
            if (!bundle.containsKey("planId")) {
                throw IllegalArgumentException("Required argument \"planId\" is missing and does not have an android:defaultValue")
            }
            val planId : String? = bundle.getString("planId")
            if (planId == null) {
                throw IllegalArgumentException("Argument \"planId\" is marked as non-null but was passed a null value.")
            }
            // Unlike purchasableId, the promoCode key must exist, but the value it holds may be
            // null.
            if (!bundle.containsKey("promoCode")) {
                throw IllegalArgumentException("Required argument \"promoCode\" is missing and does not have an android:defaultValue")
            }
            if (!Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) &&
                    !Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
                throw UnsupportedOperationException(PromoCodeItem::class.java.name
                        + " must implement Parcelable or Serializable or must be an Enum.")
            }
            @Suppress("UNCHECKED_CAST")
            val promoCode = bundle.get("promoCode") as PromoCodeItem?
            val analyticResourceType : String? = if (bundle.containsKey("analyticResourceType")) {
                bundle.getString("analyticResourceType")
            } else {
                null
            }
            // Missing analytic keys default to null, the same result as a null that toBundle
            // wrote. For example, a bundle with only the three required keys yields null for both
            // analytic fields.
            val analyticResourceId : String? = if (bundle.containsKey("analyticResourceId")) {
                bundle.getString("analyticResourceId")
            } else {
                null
            }
            return PaymentMethodsFragmentArgs(purchasableId, planId, promoCode, analyticResourceType,
                    analyticResourceId)
        }
    }
}
