/*
 * Models the payment methods offered to the user as a sealed hierarchy that can travel as
 * Parcelable or Serializable. fromDto turns a raw PaymentMethodDto into one subclass by first
 * reducing its type string to a base type, so the prefixed card variants share the plain card
 * branches. Each Direct and Indirect subclass writes its own fields to a Parcel, and its CREATOR
 * must read them back in the same order. Type carries the wire string for each kind and parcels
 * itself by enum name.
 */
package com.talnemex.common.content.paymentMethods

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.payments.cards.PaymentCardItem
import com.talnemex.difflist.WithId
import java.io.Serializable

/**
 * warningRequired is true only for Operator and ExistingCard, which pass true through Direct; it
 * is never written to a Parcel, because each subclass sets it again by construction when
 * recreated.
 */
sealed class PaymentMethodItem(
    val warningRequired: Boolean = false
) : Serializable, Parcelable, WithId {
    abstract val type: Type
    abstract override val id: String
    abstract val description: String?

    companion object {
        // Returns null for an unrecognised type, a cash method with no instructions URL, or a card
        // that PaymentCardItem rejects. Branches match base type strings, so a dto whose type is a
        // prefixed card variant still lands in the matching plain card branch.
        fun fromDto(methodDto: PaymentMethodDto): PaymentMethodItem? {
            // An unmatched string gives null here and falls through to else.
            return when (methodDto.type.toBaseType()) {
                Type.CASH.value ->
                    methodDto.instructionsUrl?.let {
                        Indirect.Cash(
                            id = methodDto.id.orEmpty(),
                            instructionsUrl = it,
                            description = methodDto.description
                        )
                    }

                Type.PROMO.value ->
                    Direct.Promo(
                        id = methodDto.id.orEmpty(),
                        description = methodDto.description
                    )

                Type.OPERATOR.value ->
                    Direct.Operator(
                        id = methodDto.id.orEmpty(),
                        description = methodDto.description
                    )

                // Card items keep the exact type of the dto, not its base type
                Type.NEW_CARD.value ->
                    Indirect.NewCard(
                        id = methodDto.id.orEmpty(),
                        type = Type.values().find { it.value == methodDto.type }!!,
                        description = methodDto.description
                    )

                // The card fields are parsed by PaymentCardItem; if it returns null, the whole
                // method is dropped rather than kept without a card.
                Type.EXISTING_CARD.value ->
                    PaymentCardItem.fromPaymentMethodDto(methodDto)?.let { card ->
                        Direct.ExistingCard(
                            card = card,
                            type = Type.values().find { it.value == methodDto.type }!!,
                            description = methodDto.description
                        )
                    }

                Type.EXTERNAL.value ->
                    Indirect.External(
                        id = methodDto.id.orEmpty(),
                        description = methodDto.description
                    )

                Type.IN_APP.value -> {
                    Direct.InApp(
                        id = methodDto.id.orEmpty(),
                        description = methodDto.description
                    )
                }
                else -> null
            }
        }
    }

    sealed class Indirect : PaymentMethodItem() {
        data class Cash(
            override val id: String,
            val instructionsUrl: String,
            override val description: String?
        ) : Indirect() {

            /**
             * Fixed-type subclasses set type in the class body and do not parcel it, since
             * recreating the class restores it.
             */
            override val type: Type = Type.CASH

            override fun describeContents(): Int = 0

            /**
             * Write order is id, instructionsUrl, description, and it must match the reads in
             * CREATOR.
             */
            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(id)
                out.writeString(instructionsUrl)
                out.writeString(description)
            }

            companion object CREATOR : Parcelable.Creator<Cash> {
                /**
                 * Non-null fields are read with !!, so a parcel holding null for them throws; only
                 * description may come back null.
                 */
                override fun createFromParcel(parcel: Parcel): Cash =
                    Cash(
                        id = parcel.readString()!!,
                        instructionsUrl = parcel.readString()!!,
                        description = parcel.readString()
                    )

                override fun newArray(size: Int): Array<Cash?> = arrayOfNulls(size)
            }
        }

        data class External(
            override val id: String,
            override val description: String?
        ) : Indirect() {

            override val type: Type = Type.EXTERNAL

            override fun describeContents(): Int = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(id)
                out.writeString(description)
            }

            companion object CREATOR : Parcelable.Creator<External> {
                override fun createFromParcel(parcel: Parcel): External =
                    External(
                        id = parcel.readString()!!,
                        description = parcel.readString()
                    )

                override fun newArray(size: Int): Array<External?> = arrayOfNulls(size)
            }
        }

        /**
         * Unlike the fixed-type subclasses, NewCard takes its type as a constructor field so a
         * prefixed card variant survives, and it parcels that type between id and description.
         */
        data class NewCard(
            override val id: String,
            override val type: Type,
            override val description: String?
        ) : Indirect() {
            override fun describeContents(): Int = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(id)
                // Type writes its enum name here, and Type.CREATOR reads it back at the same
                // position.
                type.writeToParcel(out, flags)
                out.writeString(description)
            }

            companion object CREATOR : Parcelable.Creator<NewCard> {
                override fun createFromParcel(parcel: Parcel): NewCard =
                    NewCard(
                        id = parcel.readString()!!,
                        type = Type.CREATOR.createFromParcel(parcel),
                        description = parcel.readString()
                    )

                override fun newArray(size: Int): Array<NewCard?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * Direct passes warningRequired up to the base class; each subclass chooses it by calling
     * Direct() or Direct(true).
     */
    sealed class Direct(warningRequired: Boolean = false) : PaymentMethodItem(warningRequired) {

        data class Promo(
            override val id: String,
            override val description: String?
        ) : Direct() {
            override val type: Type = Type.PROMO

            override fun describeContents(): Int = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(id)
                out.writeString(description)
            }

            companion object CREATOR : Parcelable.Creator<Promo> {
                override fun createFromParcel(parcel: Parcel): Promo =
                    Promo(
                        id = parcel.readString()!!,
                        description = parcel.readString()
                    )

                override fun newArray(size: Int): Array<Promo?> = arrayOfNulls(size)
            }
        }

        data class Operator(
            override val id: String,
            override val description: String?
        ) : Direct(true) {
            override val type: Type = Type.OPERATOR

            override fun describeContents(): Int = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(id)
                out.writeString(description)
            }

            companion object CREATOR : Parcelable.Creator<Operator> {
                override fun createFromParcel(parcel: Parcel): Operator =
                    Operator(
                        id = parcel.readString()!!,
                        description = parcel.readString()
                    )

                override fun newArray(size: Int): Array<Operator?> = arrayOfNulls(size)
            }
        }

        /**
         * The id is not stored but read through from the wrapped card, so two items wrapping the
         * same card report the same id.
         */
        data class ExistingCard(
            val card: PaymentCardItem,
            override val type: Type,
            override val description: String?
        ) : Direct(true) {
            override val id: String
                get() = card.id

            override fun describeContents(): Int = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                // The card goes in as a Serializable, and createFromParcel casts the untyped
                // readSerializable result back; the order is card, type, description.
                out.writeSerializable(card)
                type.writeToParcel(out, flags)
                out.writeString(description)
            }

            companion object CREATOR : Parcelable.Creator<ExistingCard> {
                override fun createFromParcel(parcel: Parcel): ExistingCard =
                    ExistingCard(
                        card = parcel.readSerializable() as PaymentCardItem,
                        type = Type.CREATOR.createFromParcel(parcel),
                        description = parcel.readString()
                    )

                override fun newArray(size: Int): Array<ExistingCard?> = arrayOfNulls(size)
            }
        }

        data class InApp(
            override val id: String,
            override val description: String?
        ) : Direct() {
            override val type: Type = Type.IN_APP

            override fun describeContents(): Int = 0

            override fun writeToParcel(out: Parcel, flags: Int) {
                out.writeString(id)
                out.writeString(description)
            }

            companion object CREATOR : Parcelable.Creator<InApp> {
                override fun createFromParcel(parcel: Parcel): InApp =
                    InApp(
                        id = parcel.readString()!!,
                        description = parcel.readString()
                    )

                override fun newArray(size: Int): Array<InApp?> = arrayOfNulls(size)
            }
        }
    }

    /**
     * value is the string compared with PaymentMethodDto.type; the last two entries are card
     * variants that toBaseType folds into the plain card kinds.
     */
    enum class Type(val value: String) : Serializable, Parcelable {
        PROMO("promo_code"),
        OPERATOR("operator"),
        EXISTING_CARD("existing_card"),
        NEW_CARD("new_card"),
        CASH("cash"),
        EXTERNAL("external"),
        IN_APP("android_in_app"),
        YOOKASSA_NEW_CARD("yookassa_new_card"),
        YOOKASSA_EXISTING_CARD("yookassa_existing_card");

        /**
         * E.g. the prefixed existing-card entry gives EXISTING_CARD, while CASH gives CASH.
         */
        fun toBaseType(): Type {
            return when (this) {
                YOOKASSA_EXISTING_CARD -> EXISTING_CARD
                YOOKASSA_NEW_CARD -> NEW_CARD
                else -> this
            }
        }

        override fun describeContents(): Int = 0

        /**
         * Writes the enum name, not value; createFromParcel uses valueOf, which throws
         * IllegalArgumentException for a name that no entry has.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeString(name)
        }

        companion object CREATOR : Parcelable.Creator<Type> {
            override fun createFromParcel(parcel: Parcel): Type = valueOf(parcel.readString()!!)

            override fun newArray(size: Int): Array<Type?> = arrayOfNulls(size)
        }
    }
}
