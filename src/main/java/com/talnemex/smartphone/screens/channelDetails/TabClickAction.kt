/*
 * Reports a click only when the clicked index differs from the selected tab captured at
 * construction, so tapping the current tab again does nothing.
 */
package com.talnemex.smartphone.screens.channelDetails

internal class TabClickAction(
    private val selectedTab: Int,
    private val index: Int,
    private val onTabClick: (Int) -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (selectedTab != index) {
            onTabClick.invoke(index)
        }
    }
}
