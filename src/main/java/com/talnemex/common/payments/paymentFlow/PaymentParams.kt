/*
 * Holds all the data for one payment attempt and lets it travel through an Android Parcel. Info is
 * either a subscription or a rent; each writes its fields in a fixed order and reads them back in
 * that same order through its CREATOR. PaymentParams writes Info with its class name so the right
 * subtype comes back, then writes three flags as ints. The flags record which confirmation steps
 * have already passed, and each defaults to false.
 */
package com.talnemex.common.payments.paymentFlow

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.purchasableContent.PurchasableIdentity
import com.talnemex.common.payments.products.ProductIdentity
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import kotlinx.parcelize.parcelableCreator

/**
 * Only paymentInfo is required; the three flags start false and are meant to be set on copies as
 * checks pass.
 */
data class PaymentParams(
    val paymentInfo: Info,
    val conflictsAccepted: Boolean = false,
    val warningShown: Boolean = false,
    val pinChecked: Boolean = false,
): Parcelable {
    sealed class Info: Parcelable {
        abstract val promo: PromoCodeItem?
        abstract val productIdentity: ProductIdentity
        abstract val plan: PlanItem
        abstract val paymentMethod: PaymentMethodItem

        /**
         * Null when there is no promo.
         */
        val promoCode: String? get() = promo?.code

        data class Subscription(
            val productName: String,
            val productId: String,
            override val plan: PlanItem.Subscription,
            override val paymentMethod: PaymentMethodItem,
            override val promo: PromoCodeItem?
        ): Info(){

            /**
             * Derived from productId at construction and never parcelled, so it is rebuilt
             * whenever the object is read back.
             */
            override val productIdentity: ProductIdentity.Subscription = ProductIdentity.Subscription(productId)

            override fun describeContents() = 0

            /**
             * The write order here (name, id, plan, method, promo) must match the read order in
             * CREATOR, or fields are read from the wrong offsets.
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(productName)
                out.writeString(productId)
                // The plan is written without a class header, so the reader must use the
                // PlanItem.Subscription creator directly rather than readParcelable.
                plan.writeToParcel(out, flags)
                out.writeParcelable(paymentMethod, flags)
                // Promo goes in as a Serializable, which may be null; the reader casts it back to
                // a nullable PromoCodeItem.
                out.writeSerializable(promo)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Subscription> = object : Parcelable.Creator<Subscription> {
                    override fun createFromParcel(parcel: Parcel): Subscription {
                        // The non-null assertions throw if a string was written as null.
                        return Subscription(
                            productName = parcel.readString()!!,
                            productId = parcel.readString()!!,
                            plan = parcelableCreator<PlanItem.Subscription>().createFromParcel(parcel),
                            paymentMethod = parcel.readParcelable(Subscription::class.java.classLoader)!!,
                            promo = parcel.readSerializable() as PromoCodeItem?
                        )
                    }

                    override fun newArray(size: Int): Array<Subscription?> = arrayOfNulls(size)
                }
            }
        }

        data class Rent(
            override val plan: PlanItem.Rent,
            val contentIdentity: PurchasableIdentity.Content,
            override val paymentMethod: PaymentMethodItem,
            override val promo: PromoCodeItem?
        ): Info() {
            /**
             * A rent is identified as a purchase of the content's id.
             */
            override val productIdentity: ProductIdentity.Purchase = ProductIdentity.Purchase(contentIdentity.id)

            override fun describeContents() = 0

            /**
             * Plan and content identity are written without class headers, so the reader calls
             * their creators directly in this same order.
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                plan.writeToParcel(out, flags)
                contentIdentity.writeToParcel(out, flags)
                out.writeParcelable(paymentMethod, flags)
                out.writeSerializable(promo)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Rent> = object : Parcelable.Creator<Rent> {
                    override fun createFromParcel(parcel: Parcel): Rent {
                        return Rent(
                            plan = parcelableCreator<PlanItem.Rent>().createFromParcel(parcel),
                            contentIdentity = parcelableCreator<PurchasableIdentity.Content>().createFromParcel(parcel),
                            paymentMethod = parcel.readParcelable(Rent::class.java.classLoader)!!,
                            promo = parcel.readSerializable() as PromoCodeItem?
                        )
                    }

                    override fun newArray(size: Int): Array<Rent?> = arrayOfNulls(size)
                }
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeParcelable records the concrete Info class name, so reading finds the Subscription
        // or Rent CREATOR on its own.
        out.writeParcelable(paymentInfo, flags)
        // Each boolean is stored as 1 or 0 and read back as true for any non-zero int.
        out.writeInt(if (conflictsAccepted) 1 else 0)
        out.writeInt(if (warningShown) 1 else 0)
        out.writeInt(if (pinChecked) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentParams> = object : Parcelable.Creator<PaymentParams> {
            override fun createFromParcel(parcel: Parcel): PaymentParams {
                return PaymentParams(
                    paymentInfo = parcel.readParcelable(PaymentParams::class.java.classLoader)!!,
                    conflictsAccepted = parcel.readInt() != 0,
                    warningShown = parcel.readInt() != 0,
                    pinChecked = parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<PaymentParams?> = arrayOfNulls(size)
        }
    }
}
