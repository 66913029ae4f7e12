/*
 * Pairs a content item with its purchase status on the payment options screen.
 */
package com.talnemex.smartphone.screens.payments.contentPaymentOptions

import com.talnemex.common.content.purchasableContent.Purchasable

class ContentPaymentsOptionsState(
    val status: ContentStatus,
    val content: Purchasable.Content
)
