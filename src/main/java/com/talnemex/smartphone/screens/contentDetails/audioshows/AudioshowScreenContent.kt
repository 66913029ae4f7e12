/*
 * The root composable. It captures the scaffold state and one screen-state snapshot at
 * construction, so showing newer state requires building a new instance.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import com.talnemex.common.content.audioshow.item.AudioshowDetailsScreenState

/** Root screen slot: delegates to [Audioshow] with the current screen state. */
internal class AudioshowScreenContent(
    private val fragment: AudioshowDetailsFragment,
    private val scaffoldState: ScaffoldState,
    private val content: AudioshowDetailsScreenState,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() = fragment.Audioshow(scaffoldState, content)
}
