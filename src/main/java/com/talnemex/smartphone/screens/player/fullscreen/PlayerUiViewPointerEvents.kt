/*
 * Waits for one pointer event and marks every change of a press as position-consumed. It does
 * nothing while the player is in picture-in-picture.
 */
package com.talnemex.smartphone.screens.player.fullscreen

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventType

import com.talnemex.smartphone.features.player.state.PlayerOverlayScreenState
import com.talnemex.smartphone.features.player.state.PlayerScreenStatus

internal suspend fun AwaitPointerEventScope.consumePointerPressesUnlessPip(playerState: PlayerOverlayScreenState) {
    // The status check comes before the wait, so in PiP nothing is awaited and the call returns at
    // once.
    if (playerState.screenStatus == PlayerScreenStatus.PIP) return
    val event = this.awaitPointerEvent()
    if (event.type == PointerEventType.Press) event.changes.forEach { it.consumed.positionChange = true }
}
