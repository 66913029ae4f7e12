/*
 * Returns a lambda that calls onClearSelectionClick only when it is invoked.
 */
package com.talnemex.smartphone.features.filters.dialog

fun clearSelectionClickAction(onClearSelectionClick: () -> Unit) = {
    onClearSelectionClick()
}
