/*
 * Carries the single payment argument for the new-card payment screen through a Bundle under the
 * key "payment". toBundle checks at runtime which interface IndirectPaymentItem implements and
 * stores the value with putParcelable or putSerializable. fromBundle reads the same key back, so
 * both methods must agree on it. fromBundle throws IllegalArgumentException when the key is absent
 * or holds null, and UnsupportedOperationException when the type is neither Parcelable nor
 * Serializable.
 */
package com.talnemex.smartphone.screens.payments.indirectPayments.newCardPayment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.payments.IndirectPaymentItem
import java.io.Serializable

data class NewCardPaymentFragmentArgs(
    val payment: IndirectPaymentItem
) : NavArgs {
    fun toBundle(): Bundle {
        val args = Bundle()
        // Parcelable is checked first, so a type implementing both interfaces is stored as a
        // Parcelable.
        if (Parcelable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
            args.putParcelable("payment", payment as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(IndirectPaymentItem::class.java)) {
            args.putSerializable("payment", payment as Serializable)
        } else {
            throw UnsupportedOperationException(
                IndirectPaymentItem::class.java.name + " must implement Parcelable or" +
                        " Serializable or must be an Enum."
            )
        }
        return args
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): NewCardPaymentFragmentArgs {
            // Setting the class loader lets the bundle rebuild the app's own payment class when it
            // unparcels the value.
            bundle.classLoader = NewCardPaymentFragmentArgs::class.java.classLoader
            val __payment : IndirectPaymentItem?
            if (bundle.containsKey("payment")) {
                if (Parcelable::class.java.isAssignableFrom(IndirectPaymentItem::class.java) ||
                    Serializable::class.java.isAssignableFrom(
                        IndirectPaymentItem::class.java
                    )
                ) {
                    // bundle.get returns the value in whichever form it was stored, so one cast
                    // covers both the Parcelable and the Serializable path.
                    __payment = bundle.get("payment") as IndirectPaymentItem?
                    if (__payment == null) {
                        throw IllegalArgumentException("Argument \"payment\" is marked as non-null but was passed a null value.")
                    }
                } else {
                    throw UnsupportedOperationException(
                        IndirectPaymentItem::class.java.name + " must implement Parcelable or" +
                                " Serializable or must be an Enum."
                    )
                }
            } else {
                throw IllegalArgumentException("Required argument \"payment\" is missing and does not have an android:defaultValue")
            }
            return NewCardPaymentFragmentArgs(__payment)
        }
    }

}
