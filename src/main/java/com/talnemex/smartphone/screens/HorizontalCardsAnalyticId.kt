/*
 * Supplies a constant analytic id for horizontal cards, identical on every call.
 */
package com.talnemex.smartphone.screens

internal object HorizontalCardsAnalyticId : () -> String by ({ "" })
