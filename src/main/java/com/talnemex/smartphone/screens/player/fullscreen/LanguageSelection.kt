package com.talnemex.smartphone.screens.player.fullscreen

import com.talnemex.eventbasedplayer.state.PlayerLanguage

/** Language selection handler bridging controls options and the view model. */
internal class LanguageSelection(
    private val model: FullScreenPlayerViewModel
) : (PlayerLanguage) -> Unit {
    /**
     * The chosen language is forwarded unchanged, with no check at this layer.
     */
    override fun invoke(language: PlayerLanguage) = model.selectLanguage(language)
}
