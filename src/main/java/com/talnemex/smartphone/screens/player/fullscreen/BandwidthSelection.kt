package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.eventbasedplayer.state.PlayerBandwidth

/** Bandwidth selection handler bridging controls options and the view model. */
internal class BandwidthSelection(
    private val model: FullScreenPlayerViewModel
) : (PlayerBandwidth) -> Unit {
    /**
     * This handler does not suspend, so the selection reaches the view model on the caller's
     * thread.
     */
    override fun invoke(bandwidth: PlayerBandwidth) = model.selectBandwidth(bandwidth)
}
