/*
 * Models purchasable plans as a sealed hierarchy with a subscription variant and a rent variant,
 * each built from a transport object by its companion factory. The factories pick which phases a
 * plan keeps, based on a promo code, trial eligibility and the available payment methods, and
 * convert them into phase items. The shared base class then lazily derives the plan's payment
 * methods from the first kept phase, so the phase order each factory produces decides which
 * methods the plan offers.
 */
package com.talnemex.common.payments.products.items

import android.content.res.Resources
import android.os.Parcelable
import com.talnemex.common.R
import com.talnemex.common.features.products.FormattedPrice
import com.talnemex.common.features.products.formattedPrice
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.payments.products.dtos.RentPlanDto
import com.talnemex.common.payments.products.dtos.SubscriptionPlanDto
import com.talnemex.difflist.WithId
import kotlinx.parcelize.Parcelize
import java.io.Serializable

sealed class PlanItem : WithId, Serializable, Parcelable {
    abstract val name: String
    abstract val phases: List<PhaseItem>

    /**
     * Only the first phase is consulted; the result is an empty list when there are no phases or
     * that phase has no method-to-money mapping.
     */
    val methods by lazy { firstPhase?.paymentMethodsToMoney?.map { it.method } ?: emptyList() }
    val firstPhase by lazy {
        phases.firstOrNull()
    }
    /**
     * Null both when no method exists and when more than one does, so callers can only skip method
     * selection for exactly one method.
     */
    val singleMethodOrNull: PaymentMethodItem? by lazy {
        methods.singleOrNull()
    }

    @Parcelize
    data class Subscription(
        override val id: String,
        override val name: String,
        override val phases: List<PhaseItem.Subscription>,
        val inAppSku: String?,
        private val descriptionHtml: String?,
        private val shortDescription: String?
    ) : PlanItem() {

        /**
         * Takes the first phase of trial type; when none exists, trialPeriodDescription returns
         * null instead of a string.
         */
        private val trialPhase = phases.firstOrNull { it.type == PhaseItem.Type.TRIAL }
        val evergreenPhase = phases.firstOrNull { it.type == PhaseItem.Type.EVERGREEN }

        fun trialPeriodDescription(resources: Resources): String? {
            return trialPhase?.duration?.getFormatted()?.let {
                resources.getString(R.string.free_for, it)
            }
        }

        fun priceDescription(
            resources: Resources,
            price: FormattedPrice? = null
        ): String {
            // Promo text from the passed-in or computed price wins; otherwise the text falls back
            // to the evergreen phase's price and access period.
            return (price ?: formattedPrice(resources))?.promoPriceText ?: resources.getString(
                R.string.price_for_period,
                evergreenPhase?.price?.formatted,
                evergreenPhase?.accessPeriod?.getFormatted()
            )
        }

        companion object {
            fun fromData(
                planDto: SubscriptionPlanDto,
                methods: List<PaymentMethodItem>,
                item: PromoCodeItem?,
            ): Subscription {
                val availableMethods = methods.filter {
                    // in-app method is offered only for plans with an in-app SKU
                    planDto.inAppSku != null || it !is PaymentMethodItem.Direct.InApp
                }
                // The promo phase is the first DTO phase whose promos include the code's id, and
                // it is searched only when a promo item is given.
                val promoPhase = item?.let {
                    planDto.phases?.firstOrNull { phase -> phase.promos?.any { it.id == item.id } == true }
                }
                val evergreenPhase = planDto.phases?.firstOrNull { it.type == PhaseItem.Type.EVERGREEN.code }
                // The trial comes from the DTO's eligible phase rather than its phase list, and is
                // kept only when that phase's type code is the trial code.
                val trialPhase = planDto.eligiblePhase.takeIf { it?.type == PhaseItem.Type.TRIAL.code }
                // trialResult holds the converted evergreen phase, and it is passed as the third
                // argument when a promo or trial phase is converted.
                val trialResult = evergreenPhase?.let {
                    PhaseItem.Subscription.fromData(
                        it,
                        availableMethods
                    )
                }
                // A promo phase takes precedence over a trial, and a trial is used only when an
                // evergreen phase exists. For example, a matching promo plus trial eligibility
                // yields the promo phase, not the trial.
                val eligiblePhase = when {
                    promoPhase != null -> PhaseItem.Subscription.fromData(
                        promoPhase,
                        availableMethods,
                        trialResult,
                    )
                    trialPhase != null && trialResult != null -> PhaseItem.Subscription.fromData(
                        trialPhase,
                        availableMethods,
                        trialResult
                    )
                    else -> null
                }
                // The eligible phase goes first so that it drives the base class's methods. With
                // no promo and no trial the list is just the evergreen phase, and with no
                // evergreen phase it can be empty.
                val phases = listOfNotNull(eligiblePhase, trialResult)

                return Subscription(
                    id = planDto.id,
                    name = planDto.name,
                    phases = phases,
                    inAppSku = planDto.inAppSku,
                    descriptionHtml = planDto.description,
                    shortDescription = planDto.shortDescription
                )
            }
        }
    }

    @Parcelize
    data class Rent(
        override val id: String,
        override val name: String,
        override val phases: List<PhaseItem.Rent>,
        val type: Type
    ) : PlanItem() {

        val isTvod = type == Type.TVOD
        private val isEst = type == Type.EST

        enum class Type(val key: String) : Serializable { TVOD("TVOD"), EST("EST") }

        companion object {

            /**
             * Without a promo id, the factory returns null when no evergreen phase exists. With a
             * promo id, it keeps every phase carrying that id, and it still returns a Rent when
             * none match.
             */
            fun fromDto(
                planDto: RentPlanDto,
                methods: List<PaymentMethodItem>,
                promoId: String?,
            ): Rent? = when (promoId) {
                null -> {
                    val evergreenPhase = planDto.phases.firstOrNull {
                        it.type == PhaseItem.Type.EVERGREEN.code
                    } ?: return null
                    listOf(evergreenPhase)
                }
                else -> planDto.phases.filter { phase -> phase.promos?.any { it.id == promoId } == true }
            }.map { PhaseItem.Rent.fromData(planDto, it, methods) }
             .let { phases ->
                val id = planDto.id
                // A non-blank quality replaces the plan name, so a quality of "HD" makes the name
                // "HD".
                val planName = if (planDto.quality.isNullOrBlank()) planDto.name else planDto.quality
                // An unrecognised type key throws IllegalStateException instead of returning null.
                val type = when (planDto.type) {
                    Type.EST.key -> Type.EST
                    Type.TVOD.key -> Type.TVOD
                    else -> error("unknown plan type")
                }
                Rent(
                    id = id,
                    name = planName.orEmpty(),
                    phases = phases,
                    type = type
                )
            }
        }
    }

}
