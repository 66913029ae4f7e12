/*
 * Carries the single required PaymentDirection navigation argument for the loader screen. toBundle
 * stores it under the key paymentDirection, and fromBundle reads it back. Both check at runtime
 * whether PaymentDirection is Parcelable or Serializable and throw UnsupportedOperationException
 * if it is neither. Equality and hashing depend on paymentDirection alone.
 */
package com.talnemex.smartphone.screens.payments.paymentLoader

import android.os.Bundle
import android.os.Parcelable

import androidx.navigation.NavArgs

import com.talnemex.common.helpers.payment.PaymentDirection

import java.io.Serializable

class PaymentLoaderFragmentArgs(
    val paymentDirection: PaymentDirection
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        // Parcelable is checked first, so it wins when the type implements both interfaces.
        if (Parcelable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
            result.putParcelable("paymentDirection", this.paymentDirection as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
            result.putSerializable("paymentDirection", this.paymentDirection as Serializable)
        } else {
            throw UnsupportedOperationException(PaymentDirection::class.java.name +
                " must implement Parcelable or Serializable or must be an Enum.")
        }
        return result
    }


    public override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PaymentLoaderFragmentArgs) return false
        if (paymentDirection != other.paymentDirection) return false
        return true
    }

    public override fun hashCode(): Int {
        return paymentDirection.hashCode()
    }

    public override fun toString(): String {
        return "PaymentLoaderFragmentArgs(paymentDirection=$paymentDirection)"
    }

    public companion object {
        @JvmStatic
        public fun fromBundle(bundle: Bundle): PaymentLoaderFragmentArgs {
            // Sets the class loader so the bundle can unpack the app's own classes when the stored
            // value is read.
            bundle.classLoader = PaymentLoaderFragmentArgs::class.java.classLoader
            if (!bundle.containsKey("paymentDirection")) {
                throw IllegalArgumentException("Required argument \"paymentDirection\" is missing and does not have an android:defaultValue")
            }
            if (!Parcelable::class.java.isAssignableFrom(PaymentDirection::class.java) &&
                !Serializable::class.java.isAssignableFrom(PaymentDirection::class.java)) {
                throw UnsupportedOperationException(PaymentDirection::class.java.name +
                    " must implement Parcelable or Serializable or must be an Enum.")
            }
            // Bundle.get returns null for a stored null, which the next check rejects with
            // IllegalArgumentException. A stored value of another type fails this cast with
            // ClassCastException instead.
            val paymentDirection: PaymentDirection? = bundle.get("paymentDirection") as PaymentDirection?
            if (paymentDirection == null) {
                throw IllegalArgumentException("Argument \"paymentDirection\" is marked as non-null but was passed a null value.")
            }
            return PaymentLoaderFragmentArgs(
                paymentDirection = paymentDirection
            )
        }
    }
}
