/*
 * Renders the body below the collapsing toolbar as a column that fills the box, stacked from the
 * top and centered horizontally. Each section is drawn by an extension composable on the fragment,
 * in a fixed order: title, then description, then parts.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem
import com.talnemex.common.content.audioshow.item.AudioshowDetailsScreenState
import com.talnemex.common.dialog.DownloadDialogHolder

/** Collapsing toolbar body: title, description, parts list. */
internal class AudioshowCollapsingToolbarDetailsContent(
    private val fragment: AudioshowDetailsFragment,
    private val item: AudioshowDetailsItem,
    private val holder: DownloadDialogHolder,
    private val state: AudioshowDetailsScreenState,
) : @Composable BoxScope.() -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        // fillMaxSize gives the body the whole box, unlike the header content, which only fills
        // width and wraps its height.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            fragment.AudioshowTitle(item, holder)
            fragment.AudioshowDescription(item)
            // Only the parts list reads screen state, the currently playing part id. Title and
            // parts share one download dialog holder.
            fragment.AudioshowParts(item, state.playingPartId, holder)
        }
    }
}
