package com.talnemex.smartphone.screens.player.fullscreen

/** Toast display helper delegating to view model. */
internal class ToastShower(
    private val model: FullScreenPlayerViewModel
) : (String, Int) -> Unit {
    /**
     * The duration is forwarded unchanged, with no range check at this layer.
     */
    override fun invoke(message: String, duration: Int) = model.showToast(message, duration)
}
