/*
 * True when any item in the group is selected, and false for an empty group.
 */
package com.talnemex.smartphone.screens.downloads.list.data

fun Header<*>.isSelected(): Boolean = itemsGroup.items.any { it.selected == true }
