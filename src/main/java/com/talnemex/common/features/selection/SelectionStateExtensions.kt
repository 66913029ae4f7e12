/*
 * Counts the items flagged true across all groups; null flags, which items have outside selection
 * mode, count as unselected.
 */
package com.talnemex.common.features.selection

fun SelectionState<*>.getSelectedAmount(): Int = groups.sumOf { gr -> gr.items.count { it.selected == true } }
