/*
 * Carries the payment for the external payment screen across navigation by writing it to a Bundle
 * under the "payment" key and reading it back. toBundle and fromBundle must agree on that key and
 * on the storage form.
 */
package com.talnemex.smartphone.screens.payments.indirectPayments.externalPayment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.payments.IndirectPaymentItem
import java.io.Serializable

data class ExternalPaymentFragmentArgs(
    val payment: IndirectPaymentItem,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked before Serializable, so a type that implements both is written as
        // a parcelable.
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
        fun fromBundle(bundle: Bundle): ExternalPaymentFragmentArgs {
            // Without the app's class loader, the bundle could not rebuild the app-defined payment
            // class when it reads it.
            bundle.classLoader = ExternalPaymentFragmentArgs::class.java.classLoader
            val __payment: IndirectPaymentItem?
            if (bundle.containsKey("payment")) {
                if (Parcelable::class.java.isAssignableFrom(IndirectPaymentItem::class.java) ||
                    Serializable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)
                ) {
                    // bundle.get returns whichever form was stored, so one cast covers both the
                    // parcelable path and the serializable path.
                    __payment = bundle.get("payment") as IndirectPaymentItem?
                } else {
                    throw UnsupportedOperationException(IndirectPaymentItem::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
                if (__payment == null) {
                    throw IllegalArgumentException("Argument \"payment\" is marked as non-null but was passed a null value.")
                }
            } else {
                // The argument has no default value, so a missing key fails immediately instead of
                // producing an args object.
                throw IllegalArgumentException("Required argument \"payment\" is missing and does not have an android:defaultValue")
            }
            return ExternalPaymentFragmentArgs(__payment)
        }
    }
}
