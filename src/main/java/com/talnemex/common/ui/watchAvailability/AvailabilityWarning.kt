/*
 * Holds warning text with its severity; Critical and Common pick the color, while Empty means
 * nothing is drawn.
 */
package com.talnemex.common.ui.watchAvailability

sealed class AvailabilityWarning(val warningText: String) {
    class Common(warningText: String) : AvailabilityWarning(warningText)
    class Critical(warningText: String) : AvailabilityWarning(warningText)
    object Empty : AvailabilityWarning("")
}
