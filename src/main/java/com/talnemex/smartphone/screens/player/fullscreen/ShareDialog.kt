package com.talnemex.smartphone.screens.player.fullscreen

/** Opens the share dialog for the given text. */
internal class ShareDialog(
    private val model: FullScreenPlayerViewModel
) : (String?) -> Unit {
    /**
     * A null text is passed through unchanged, and this class adds no fallback.
     */
    override fun invoke(text: String?) = model.showShareDialog(text)
}
