/*
 * Lists the label forms that getStringRes turns into watch or listen strings.
 */
package com.talnemex.common.ui.watchAvailability

enum class ActionTextType {
    ACTION,
    ACTION_FOR_FREE,
    ACTION_BY_SUBSCRIPTION,
    ACTION_FOR,
    ACTION_FROM,
    FOR_ACTION_SUBSCRIBE,
    CONTINUE_ACTION_SHORT,
}
