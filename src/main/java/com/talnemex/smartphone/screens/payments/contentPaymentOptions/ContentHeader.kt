/*
 * Section headers for the content payment options list. Each header supplies a constant id through
 * WithId, and the TVOD header also carries two rental periods.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions

import com.talnemex.common.content.events.items.PeriodItem
import com.talnemex.difflist.WithId

sealed class ContentHeader : WithId {
    object Products : ContentHeader() {
        override val id = "Product"
    }

    sealed class RentPlans : ContentHeader() {
        object EST : RentPlans() {
            override val id = "EST"
        }

        data class TVOD(
            val startWatchIn: PeriodItem,
            val whenStartedWillBeAvailableFor: PeriodItem
        ) : RentPlans() {
            /**
             * The id is fixed, so two TVOD headers with different periods still share the id
             * "TVOD".
             */
            override val id = "TVOD"
        }
    }
}
