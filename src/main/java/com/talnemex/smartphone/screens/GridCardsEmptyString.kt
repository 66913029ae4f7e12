/*
 * Supplies the same empty string on every call.
 */
package com.talnemex.smartphone.screens

internal object GridCardsEmptyString : () -> String {
    override fun invoke(): String {
        return ""
    }
}
