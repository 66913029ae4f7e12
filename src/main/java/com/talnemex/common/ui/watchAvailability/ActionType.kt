/*
 * Chooses which string set getStringRes uses for an action label.
 */
package com.talnemex.common.ui.watchAvailability

enum class ActionType {
    WATCH,
    LISTEN
}
