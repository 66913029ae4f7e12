/*
 * Returns a lambda that calls onHideBodyClick only when it is invoked.
 */
package com.talnemex.smartphone.features.filters.dialog

fun hideBodyClickAction(onHideBodyClick: () -> Unit) = {
    onHideBodyClick()
}
