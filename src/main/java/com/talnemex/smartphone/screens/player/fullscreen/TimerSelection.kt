/*
 * Lets controls-menu code pass a chosen timer to the view model's selectTimer as a plain function
 * value.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.smartphone.features.player.timer.TimerInfo

/** Timer selection handler bridging controls options. */
internal class TimerSelection(
    private val model: FullScreenPlayerViewModel
) : (TimerInfo) -> Unit {
    override fun invoke(timer: TimerInfo) = model.selectTimer(timer)
}
