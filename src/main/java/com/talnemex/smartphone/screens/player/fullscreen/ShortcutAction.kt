package com.talnemex.smartphone.screens.player.fullscreen

/** Requests pinning the current content to the home screen. */
internal class ShortcutAction(
    private val model: FullScreenPlayerViewModel
) : () -> Unit {
    /**
     * Takes no arguments, so the view model decides which content gets pinned.
     */
    override fun invoke() = model.addShortcutToHomeScreen()
}
