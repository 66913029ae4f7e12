/*
 * Turns plan and phase pricing into display strings. PlanItem.formattedPrice picks the plan's
 * first phase and hands off to PhaseItem.formattedPrice. That function chooses a branch by phase
 * kind and subscription type and fills a FormattedPrice with a price text, an action label and,
 * for some cases, a condition and a promo price. Trial and promo phases call formattedPrice on
 * their next phase to get the price charged afterwards. paymentMethodTitle is separate: it maps
 * each payment method variant to a localized title read through the application instance.
 */
package com.talnemex.common.features.products

import android.content.res.Resources
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.payments.products.items.PhaseItem
import com.talnemex.common.payments.products.items.PlanItem

/**
 * Only the first phase is formatted, so a plan with no phases gives null. The rent type is passed
 * on only when the plan is a Rent; for any other plan it is null, and a rent phase then gets the
 * buy label.
 */
fun PlanItem.formattedPrice(
    resources: Resources,
    paymentMethod: PaymentMethodItem? = null,
    isFreeTrial: Boolean = false,
    isTryFree: Boolean = false,
): FormattedPrice? = phases.firstOrNull()?.formattedPrice(
    resources,
    paymentMethod,
    isFreeTrial,
    isTryFree,
    (this as? PlanItem.Rent)?.type
)

/**
 * Gives null for subscription phase types other than trial, evergreen and promo. isFreeTrial picks
 * the trial wording and isTryFree the trial action label. rentType matters only for rent phases:
 * TVOD selects the rent label, and anything else, including null, selects the buy label.
 */
fun PhaseItem.formattedPrice(
    resources: Resources,
    paymentMethod: PaymentMethodItem? = null,
    isFreeTrial: Boolean = false,
    isTryFree: Boolean = false,
    rentType: PlanItem.Rent.Type? = null,
): FormattedPrice? =
    when (this) {
        is PhaseItem.Rent ->
            FormattedPrice(
                evergreenPriceText = getMoneyByMethod(paymentMethod).formatted,
                actionText = if (rentType == PlanItem.Rent.Type.TVOD)
                    resources.getString(R.string.take_in_rent)
                else
                    resources.getString(R.string.buy)
            )

        is PhaseItem.Subscription ->
            when (type) {
                PhaseItem.Type.TRIAL -> {
                    // The next phase is formatted with the same payment method but with default
                    // flags. Its evergreen text is the price shown after the trial; with no next
                    // phase it is null and becomes an empty string below.
                    val nextPriceText = next?.formattedPrice(
                        resources,
                        paymentMethod
                    )?.evergreenPriceText
                    // The free-trial wording uses the duration format that always keeps the number
                    // and leaves out the later price. The other wording combines the duration with
                    // the later price.
                    val trialCondition = if (isFreeTrial) resources.getString(
                        R.string.trial_phase_for_free,
                        duration.getFormattedAlwaysKeepNumber()
                    )
                    else resources.getString(
                        R.string.free_but_note_message,
                        duration.getFormatted(),
                        nextPriceText.orEmpty()
                    )

                    // For a trial, the evergreen text holds the price after the trial, not this
                    // phase's own price.
                    FormattedPrice(
                        evergreenPriceText = nextPriceText.orEmpty(),
                        actionText = resources.getString(if (isTryFree) R.string.try_free else R.string.subscribe),
                        condition = trialCondition
                    )
                }

                PhaseItem.Type.EVERGREEN ->
                    getMoneyByMethod(paymentMethod).let { price ->
                        val priceText = if (accessPeriod.getFormatted() == null)
                            price.formatted
                        else
                            resources.getString(
                                R.string.price_for_period,
                                price.formatted,
                                accessPeriod.getFormatted()
                            )
                        FormattedPrice(
                            evergreenPriceText = priceText,
                            actionText = resources.getString(R.string.subscribe)
                        )
                    }

                // The evergreen text formats the next phase without a payment method. The
                // condition below formats the same phase again, this time with the payment method.
                PhaseItem.Type.PROMO ->
                    next?.formattedPrice(resources = resources)?.evergreenPriceText.orEmpty().let { evergreenText ->
                        val promoPeriod = next?.let {
                            // With a next phase, the note includes that phase's price; without
                            // one, a generic promo note is used.
                            resources.getString(
                                R.string.promo_note_message_with_evergreen_price,
                                next!!.formattedPrice(
                                    resources,
                                    paymentMethod
                                )!!.evergreenPriceText
                            )
                        } ?: resources.getString(R.string.promo_price_note_message)
                        // The promo price is this phase's own money for the chosen method,
                        // together with its access period.
                        val promoPrice = resources.getString(
                            R.string.price_for_period,
                            getMoneyByMethod(paymentMethod).formatted,
                            accessPeriod.getFormatted()
                        )
                        FormattedPrice(
                            evergreenPriceText = evergreenText,
                            actionText = resources.getString(R.string.subscribe),
                            condition = promoPeriod,
                            promoPriceText = promoPrice
                        )
                    }

                else -> null
            }
    }

/**
 * Reads strings from the application instance rather than from caller-supplied resources. Only the
 * existing-card title inserts a value, the card's last four digits.
 */
fun paymentMethodTitle(method: PaymentMethodItem): String = when (method) {
    is PaymentMethodItem.Direct.ExistingCard -> {
        TvApplication.instance.getString(
            R.string.payment_existing_card_title,
            method.card.last4
        )
    }
    is PaymentMethodItem.Direct.InApp -> {
        TvApplication.instance.getString(R.string.payment_in_app)
    }
    is PaymentMethodItem.Direct.Operator -> {
        TvApplication.instance.getString(R.string.payment_operator)
    }
    is PaymentMethodItem.Direct.Promo -> {
        TvApplication.instance.getString(R.string.payment_promo)
    }
    is PaymentMethodItem.Indirect.Cash -> {
        TvApplication.instance.getString(R.string.payment_cash)
    }
    is PaymentMethodItem.Indirect.External -> {
        TvApplication.instance.getString(R.string.payment_external)
    }
    is PaymentMethodItem.Indirect.NewCard -> {
        TvApplication.instance.getString(R.string.payment_new_card)
    }
}
