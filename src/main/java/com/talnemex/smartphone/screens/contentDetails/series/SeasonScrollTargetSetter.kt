/*
 * Function value that writes a chosen season index into shared mutable state.
 */
package com.talnemex.smartphone.screens.contentDetails.series

import androidx.compose.runtime.MutableState

private class SeasonScrollTargetSetter(private val scrollTargetSeasonDelegate: MutableState<Int>) : (Int) -> Unit {

    override fun invoke(index: Int) {
        scrollTargetSeasonDelegate.value = index
    }
}
