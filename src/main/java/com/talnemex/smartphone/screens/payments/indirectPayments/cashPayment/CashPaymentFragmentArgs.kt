/*
 * Writes the one required payment argument into a Bundle and reads it back, as the navigation
 * library's NavArgs contract expects. toBundle and fromBundle use the same "payment" key, so a
 * bundle written by one can be read by the other.
 */
package com.talnemex.smartphone.screens.payments.indirectPayments.cashPayment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.payments.IndirectPaymentItem
import java.io.Serializable

data class CashPaymentFragmentArgs(
    val payment: IndirectPaymentItem,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // The branch is chosen from the declared class, not the runtime value. If
        // IndirectPaymentItem implements Parcelable it is stored as a parcelable, otherwise as a
        // serializable, and if it implements neither, the call throws.
        if (Parcelable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
            result.putParcelable("payment", this.payment as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
            result.putSerializable("payment", this.payment as Serializable)
        } else {
            throw UnsupportedOperationException(IndirectPaymentItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CashPaymentFragmentArgs {
            // The class loader is set first so that the bundle can unmarshal the app's own payment
            // class.
            bundle.classLoader = CashPaymentFragmentArgs::class.java.classLoader
            val __payment: IndirectPaymentItem?
            if (bundle.containsKey("payment")) {
                if (Parcelable::class.java.isAssignableFrom(IndirectPaymentItem::class.java) ||
                    Serializable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)
                ) {
                    __payment = bundle.get("payment") as IndirectPaymentItem?
                } else {
                    throw UnsupportedOperationException(IndirectPaymentItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                // A key that is present but holds null is rejected just like a missing key, so the
                // constructed args always hold a non-null payment.
                if (__payment == null) {
                    throw IllegalArgumentException("Argument \"payment\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"payment\" is missing and does not have an android:defaultValue")
            }
            return CashPaymentFragmentArgs(__payment)
        }
    }
}
