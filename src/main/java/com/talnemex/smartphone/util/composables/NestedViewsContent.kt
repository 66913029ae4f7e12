/*
 * Composes a content screen inside a box as a stack of nested blocks: a preview block first, an
 * optional clickable description block second, then the main content. A single remembered
 * nested-views state is shared between the blocks and the optional top content, which is drawn
 * afterwards in the same box so it sits above them. The first block's fold fraction both tints the
 * preview overlay and tells the top content whether it has something to show.
 */
package com.talnemex.smartphone.util.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import com.talnemex.common.content.base.WithAvailabilityState
import com.talnemex.common.content.base.WithPreview
import com.talnemex.common.ui.content.LocalStatusBarHeightDp
import com.talnemex.common.ui.content.OverlayForRolledUpPreview
import com.talnemex.common.ui.content.PreviewWithOverlay
import com.talnemex.common.ui.content.ToolbarHeight
import com.talnemex.smartphone.composable.views.NestedBlockState
import com.talnemex.smartphone.composable.views.NestedViews
import com.talnemex.smartphone.composable.views.rememberNestedViewsState
import com.talnemex.smartphone.screens.base.LocalHasToolbar

@Composable
internal fun BoxScope.NestedViewsContent(
    description: (@Composable (WithAvailabilityState, isCollapsed: Boolean) -> Unit)? = null,
    topContent: (@Composable BoxScope.(WithAvailabilityState, hasContentToShow: Boolean) -> Unit)? = null,
    state: WithAvailabilityState,
    hidePreviewIfNull: Boolean,
    isPreviewVisible: Boolean,
    isPreviewFoldable: Boolean,
    onDescriptionClick: (() -> Unit)?,
    isCollapsed: MutableState<Boolean>,
    isDescriptionFoldable: Boolean,
    content: @Composable (WithAvailabilityState) -> Unit
) {
    // Remembered across recompositions, so the fold progress of each block survives and can be
    // read again below for the top content.
    val nestedViewsState = rememberNestedViewsState()
    NestedViews(
        modifier = Modifier.fillMaxSize().wrapContentHeight(),
        state = nestedViewsState,
        blocksForScope = listOfNotNull<@Composable NestedBlockState.() -> Unit>(
            {
                val statusBarHeightDp = LocalStatusBarHeightDp.current + ToolbarHeight
                PreviewWithOverlay(
                    preview = (state as WithPreview).preview,
                    hidePreviewIfNull = hidePreviewIfNull,
                    isPreviewEnabled = isPreviewVisible,
                    modifier = if (isPreviewFoldable) {
                        // Without a toolbar the folded preview keeps room for the status bar and toolbar
                        val toolbarBufferOnTablet = if (LocalHasToolbar.current) 0
                        else with(LocalDensity.current) { statusBarHeightDp.roundToPx() }

                        // For example, a combined status bar and toolbar height of 80dp at density
                        // 2 gives a folded minimum of 160 px, while a screen with a toolbar folds
                        // down to 0.
                        Modifier.minFoldedHeight(
                            minimumBlockHeight = toolbarBufferOnTablet
                        )
                    } else {
                        Modifier.isFoldable(isFoldable = isPreviewFoldable)
                    }
                ) {
                    // fraction comes from the NestedBlockState receiver, so the overlay follows
                    // how far this block is rolled up.
                    OverlayForRolledUpPreview(fraction)
                }
            },
            description?.let { description ->
                {
                    if (isDescriptionFoldable) {
                        Modifier.minFoldedHeight(minimumBlockHeight = 0)
                    } else {
                        Modifier.isFoldable(isFoldable = false)
                    }
                    // Keyed on both inputs so a new handler or state object rebuilds the lambda;
                    // with no external handler the click toggles isCollapsed itself, otherwise
                    // isCollapsed is left to the caller.
                    val clickHandler = remember(onDescriptionClick, isCollapsed) {
                        {
                            if (onDescriptionClick == null)
                                isCollapsed.value = isCollapsed.value.not()
                            else
                                onDescriptionClick()
                        }
                    }
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(onClick = clickHandler),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Reading isCollapsed.value here makes the description recompose whenever
                        // the collapsed flag flips.
                        description(state, isCollapsed.value)
                    }
                }
            }
        )
    ) {
        content(state)
    }
    // hasContentToShow is true while the preview block's fraction is above 0 and false once it
    // reaches 0.
    topContent?.invoke(
        this,
        state,
        nestedViewsState.scopes[0].fraction > 0f
    )
    state.availability?.ageRestrictionConfirmed
}
