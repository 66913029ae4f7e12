/*
 * Describes the actions a bottom bar lists. Each action's text is also its id, so two actions with
 * equal text share one id.
 */
package com.talnemex.common.dialog.bottombar

import com.talnemex.difflist.WithId

data class ActionsBottomBarState(val actions: List<Action>) {
    data class Action(
        val iconRes: Int?,
        val text: String,
        val onClick: () -> Unit
    ) : WithId {
        override val id: String get() = text
    }
}
