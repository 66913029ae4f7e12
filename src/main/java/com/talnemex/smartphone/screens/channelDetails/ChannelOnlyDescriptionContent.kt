/*
 * Lays out the channel details screen when only the description header is shown. A transparent
 * 16:9 box with no content sits at the top, and below it a box painted with the theme background
 * holds ChannelHeader. The header click is wrapped in a DescriptionClickAction that is remembered
 * per onDescriptionClick. The bookmark toggle is a new ToggleBookmarkFromHeaderAction on every
 * recomposition.
 */
package com.talnemex.smartphone.screens.channelDetails

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.talnemex.common.content.channels.ChannelDetailState
import com.talnemex.common.content.channels.ChannelDetailsViewModel
import com.talnemex.common.ui.content.LocalStatusBarHeightDp

internal class ChannelOnlyDescriptionContent(
    private val onDescriptionClick: () -> Unit,
    private val state: ChannelDetailState,
    private val viewModel: ChannelDetailsViewModel,
) {
    /**
     * Content is an extension on BoxScope, so it can only be called from inside a Box content
     * lambda.
     */
    @Composable
    fun BoxScope.Content() {
        // Reading the local ties recomposition to status bar height changes.
        LocalStatusBarHeightDp.current
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            // The empty box only reserves a height of 9/16 of the width (360dp wide gives 202.5dp)
            // and leaves that area see-through.
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxWidth()
                    .aspectRatio(16f / 9f)
                    .background(Color.Transparent),
                content = {},
            )
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(MaterialTheme.colors.background),
            ) {
                // Comparing isFavorite with true maps both null and false to not bookmarked.
                ChannelHeader(
                    modifier = Modifier.clickable(
                        onClick = remember(onDescriptionClick) {
                            // remember keeps the same action instance while onDescriptionClick
                            // stays equal, so the clickable modifier receives a stable lambda.
                            DescriptionClickAction(onDescriptionClick)
                        },
                    ),
                    channelInfo = state.channelDetails.info,
                    channelPoster = false,
                    isBookmarked = state.channelDetails.isFavorite == true,
                    availabilityState = state.availability,
                    toggleBookmark = ToggleBookmarkFromHeaderAction(
                        viewModel = viewModel,
                        state = state,
                    ),
                )
            }
        }
    }
}
