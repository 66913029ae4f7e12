/*
 * Models one billing phase of a product offer as either a subscription or a rental, each with a
 * type, a default price, per-payment-method prices and an optional following phase that forms a
 * chain. Each subtype's fromData builds it from DTOs, and any missing period falls back to an
 * unlimited one. getMoneyByMethod picks the price for a chosen payment method. Each subtype writes
 * itself to a Parcel field by field, and its CREATOR reads the fields back in the same order, with
 * the next phase nested through writeParcelable.
 */
package com.talnemex.common.payments.products.items

import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.events.dto.PeriodDto
import com.talnemex.common.content.events.items.PeriodItem
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.purchasableContent.PaymentMethodToMoney
import com.talnemex.common.payments.products.dtos.PhaseDto
import com.talnemex.common.payments.products.dtos.RentPlanDto
import java.io.Serializable
import kotlinx.parcelize.parcelableCreator

sealed class PhaseItem : Serializable, Parcelable {

    /**
     * Computed on first access and then cached; a plain initializer here would read the abstract
     * type before the subclass constructor has set it.
     */
    val isTrial by lazy { type == Type.TRIAL }

    enum class Type(val code: String) : Serializable, Parcelable {
        TRIAL("trial"),
        EVERGREEN("evergreen"),
        PROMO("promo"),
        UNKNOWN("");

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Parcels the constant's name, not its code, so CREATOR restores it with valueOf; a
         * renamed constant makes reading an older parcel throw.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(name)
        }

        companion object {
            /**
             * Returns UNKNOWN for a null code or one no constant matches, so parse never throws;
             * for example, "promo" gives PROMO and "gift" gives UNKNOWN.
             */
            fun parse(code: String?) =
                if (code == null) {
                    UNKNOWN
                } else {
                    values().firstOrNull { it.code == code } ?: UNKNOWN
                }

            @JvmField
            val CREATOR: Parcelable.Creator<Type> = object : Parcelable.Creator<Type> {
                override fun newArray(size: Int): Array<Type?> = arrayOfNulls(size)

                override fun createFromParcel(parcel: Parcel) =
                    valueOf(parcel.readString()!!)
            }
        }
    }

    abstract val type: Type

    abstract val paymentMethodsToMoney: List<PaymentMethodToMoney>

    abstract val price: MoneyItem

    /**
     * Following phase in the chain, or null at its end; equals, hashCode and parceling all recurse
     * through it.
     */
    abstract val next: PhaseItem?

    abstract val duration: PeriodItem

    /**
     * Returns the money of the first entry whose method equals item; when no entry matches, it
     * falls back to the default price. For example, with entries only for a card method, asking
     * for any other method returns price.
     */
    fun getMoneyByMethod(item: PaymentMethodItem?): MoneyItem = paymentMethodsToMoney
        .firstOrNull { it.method == item }
        ?.money
        ?: price

    /**
     * Subscription phase, which unlike Rent carries an access period and optional promo ids and
     * takes its next phase from the caller.
     */
    class Subscription(
        override val type: PhaseItem.Type,
        override val paymentMethodsToMoney: List<PaymentMethodToMoney>,
        override val price: MoneyItem,
        override val next: PhaseItem?,
        val accessPeriod: PeriodItem,
        override val duration: PeriodItem,
        val promoIds: List<String>?
    ) : PhaseItem() {
        companion object {
            /**
             * The caller must pass next already built, so a chain has to be assembled from its
             * last phase backwards. promoIds stays null when the DTO has no promos, which is
             * distinct from an empty list.
             */
            fun fromData(
                phaseDto: PhaseDto,
                methods: List<PaymentMethodItem>,
                next: PhaseItem? = null
            ) = Subscription(
                type = Type.parse(phaseDto.type),
                paymentMethodsToMoney = PaymentMethodToMoney.fromData(phaseDto, methods),
                price = MoneyItem.fromDto(phaseDto.billing.price),
                next = next,
                accessPeriod = period(phaseDto.accessPeriod),
                duration = period(phaseDto.duration),
                promoIds = phaseDto.promos?.map { it.id }
            )

            @JvmField
            val CREATOR: Parcelable.Creator<PhaseItem.Subscription> = object : Parcelable.Creator<PhaseItem.Subscription> {
                override fun newArray(size: Int): Array<Subscription?> = arrayOfNulls(size)

                // Reads in the exact order writeToParcel writes: type, count-prefixed
                // method-to-money list, price, nested next, access period, duration, promo ids.
                // Reordering either side misreads every later field.
                override fun createFromParcel(parcel: Parcel) =
                    Subscription(
                        Type.CREATOR.createFromParcel(parcel),
                        mutableListOf<PaymentMethodToMoney>().apply {
                            repeat(parcel.readInt()) {
                                add(parcelableCreator<PaymentMethodToMoney>().createFromParcel(parcel))
                            }
                        },
                        MoneyItem.CREATOR.createFromParcel(parcel),
                        parcel.readParcelable(Subscription::class.java.classLoader),
                        PeriodItem.CREATOR.createFromParcel(parcel),
                        PeriodItem.CREATOR.createFromParcel(parcel),
                        parcel.createStringArrayList()
                    )
            }
        }

        /**
         * Compares every field including next, so two chains are equal only if all their phases
         * match in turn.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Subscription) return false

            if (type != other.type) return false
            if (paymentMethodsToMoney != other.paymentMethodsToMoney) return false
            if (price != other.price) return false
            if (next != other.next) return false
            if (accessPeriod != other.accessPeriod) return false
            if (duration != other.duration) return false
            if (promoIds != other.promoIds) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + paymentMethodsToMoney.hashCode()
            result = 31 * result + price.hashCode()
            result = 31 * result + (next?.hashCode() ?: 0)
            result = 31 * result + accessPeriod.hashCode()
            result = 31 * result + duration.hashCode()
            result = 31 * result + (promoIds?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String = "Subscription(type=$type, paymentMethodsToMoney=$paymentMethodsToMoney, price=$price, next=$next, " +
                "accessPeriod=$accessPeriod, duration=$duration, promoIds=$promoIds)"

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            type.writeToParcel(parcel, flags)
            parcel.writeInt(paymentMethodsToMoney.size)
            paymentMethodsToMoney.forEach { it.writeToParcel(parcel, flags) }
            price.writeToParcel(parcel, flags)
            // writeParcelable records the concrete class of next, so a nested Rent or Subscription
            // is rebuilt through its own CREATOR.
            parcel.writeParcelable(next, flags)
            accessPeriod.writeToParcel(parcel, flags)
            duration.writeToParcel(parcel, flags)
            // A null promoIds is written as a null list, and createStringArrayList reads it back
            // as null, so null and empty stay distinct.
            parcel.writeStringList(promoIds)
        }
    }

    /**
     * Rental phase timed by the window to start watching and by how long the content stays
     * available once started.
     */
    class Rent(
        override val type: Type,
        override val paymentMethodsToMoney: List<PaymentMethodToMoney>,
        override val price: MoneyItem,
        override val next: PhaseItem? = null,
        val whenStartedWillBeAvailableFor: PeriodItem,
        val startWatchIn: PeriodItem
    ) : PhaseItem() {
        /**
         * Rent has no duration field of its own; code that reads duration on any phase gets
         * startWatchIn for a rent.
         */
        override val duration: PeriodItem
            get() = startWatchIn

        companion object {
            /**
             * Takes both periods from the rent plan rather than the phase, and sets next to null,
             * so a rent built here always ends its chain.
             */
            fun fromData(
                planDto: RentPlanDto,
                phaseDto: PhaseDto,
                methods: List<PaymentMethodItem>
            ) = Rent(
                type = Type.parse(phaseDto.type),
                paymentMethodsToMoney = PaymentMethodToMoney.fromData(phaseDto, methods),
                price = MoneyItem.fromDto(phaseDto.billing.price),
                next = null,
                whenStartedWillBeAvailableFor = period(planDto.availableForDuration),
                startWatchIn = period(planDto.startWatchingInPeriod)
            )

            @JvmField
            val CREATOR: Parcelable.Creator<Rent> = object : Parcelable.Creator<Rent> {
                override fun newArray(size: Int): Array<Rent?> = arrayOfNulls(size)

                override fun createFromParcel(parcel: Parcel) =
                    Rent(
                        Type.CREATOR.createFromParcel(parcel),
                        mutableListOf<PaymentMethodToMoney>().apply {
                            repeat(parcel.readInt()) {
                                add(parcelableCreator<PaymentMethodToMoney>().createFromParcel(parcel))
                            }
                        },
                        MoneyItem.CREATOR.createFromParcel(parcel),
                        parcel.readParcelable(Rent::class.java.classLoader),
                        PeriodItem.CREATOR.createFromParcel(parcel),
                        PeriodItem.CREATOR.createFromParcel(parcel)
                    )
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true

            if (other !is Rent) return false

            if (type != other.type) return false
            if (paymentMethodsToMoney != other.paymentMethodsToMoney) return false
            if (price != other.price) return false
            if (next != other.next) return false
            if (whenStartedWillBeAvailableFor != other.whenStartedWillBeAvailableFor) return false
            if (startWatchIn != other.startWatchIn) return false

            return true
        }

        override fun hashCode(): Int {
            var result = type.hashCode()
            result = 31 * result + paymentMethodsToMoney.hashCode()
            result = 31 * result + price.hashCode()
            result = 31 * result + (next?.hashCode() ?: 0)
            result = 31 * result + whenStartedWillBeAvailableFor.hashCode()
            result = 31 * result + startWatchIn.hashCode()
            return result
        }

        override fun toString(): String =
            "Rent(type=$type, paymentMethodsToMoney=$paymentMethodsToMoney, price=$price, " + "next=$next, " +
                    "whenStartedWillBeAvailableFor=$whenStartedWillBeAvailableFor, startWatchIn=$startWatchIn)"

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            type.writeToParcel(parcel, flags)
            parcel.writeInt(paymentMethodsToMoney.size)
            paymentMethodsToMoney.forEach { it.writeToParcel(parcel, flags) }
            price.writeToParcel(parcel, flags)
            parcel.writeParcelable(next, flags)
            whenStartedWillBeAvailableFor.writeToParcel(parcel, flags)
            startWatchIn.writeToParcel(parcel, flags)
        }
    }

    companion object {
        /**
         * Substitutes PeriodItem.unlimited() for an absent period DTO, so the period fields built
         * in both fromData methods are never null.
         */
        private fun period(item: PeriodDto?) =
            item?.let(PeriodItem.Companion::fromDto) ?: PeriodItem.unlimited()
    }
}
