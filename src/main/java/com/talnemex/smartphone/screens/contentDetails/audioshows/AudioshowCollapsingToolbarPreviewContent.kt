/*
 * Renders the collapsing toolbar's header as a full-width column: the fragment's toolbar on top,
 * then a preview built from the item's info.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.talnemex.common.content.audioshow.item.AudioshowDetailsItem

/** Collapsing toolbar header: toolbar and audioshow preview. */
internal class AudioshowCollapsingToolbarPreviewContent(
    private val fragment: AudioshowDetailsFragment,
    private val item: AudioshowDetailsItem,
) : @Composable BoxScope.() -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        // wrapContentHeight sizes the header to its two children instead of filling the box.
        Column(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Declaration order sets the stacking, so the toolbar is always placed above the
            // preview.
            fragment.AudioshowToolbar()
            fragment.AudioshowPreview(item.info)
        }
    }
}
