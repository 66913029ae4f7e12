package com.talnemex.smartphone.screens.payments.indirectPayments

import android.content.res.Resources
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.smartphone.R

/** The access that a rent or purchase gives, as the payment pages' plan header reads it. An unlimited period (a purchase) has no formatted length. */
fun PlanItem.Rent.accessText(resources: Resources): String =
    firstPhase?.duration?.getFormattedAlwaysKeepNumber()?.let {
        resources.getString(R.string.access_period, it)
    } ?: resources.getString(R.string.access_without_any_limits)
