/*
 * Composes the program details body from one state: the description section followed by the actor
 * list. The description uses a modifier built from the caller's horizontal padding.
 */
package com.talnemex.smartphone.screens.programDetails

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.talnemex.common.content.events.items.descriptionBlocks
import com.talnemex.common.content.programs.ProgramDetailsState
import kotlinx.collections.immutable.toImmutableList

@Composable
internal fun ProgramDetailsFragment.ProgramDetailsContent(
    state: ProgramDetailsState,
    isScrolled: Boolean,
    defaultPadding: Dp
) {
    // Only the description gets this modifier. Side padding follows defaultPadding while the top
    // is fixed, so 16.dp gives start 16, top 8, end 16, and no bottom padding.
    val modifier = Modifier.fillMaxWidth()
        .padding(
            start = defaultPadding,
            top = 8.dp,
            end = defaultPadding
        )

    // The blocks are recomputed on every recomposition, unlike the remembered actor list below.
    val descriptionBlocks = state.programEvent.program.descriptionBlocks()
    val description = state.programEvent.info

    // isScrolled is passed straight through, so the description sees the same scroll flag as the
    // caller.
    ProgramDescription(
        item = state.availability,
        description = description,
        modifier = modifier,
        defaultPadding = defaultPadding,
        descriptionBlocks = descriptionBlocks,
        isScrolled = isScrolled
    )

    // Remembered with the actor list as key, so the list is rebuilt when a later state carries
    // different actors.
    val actors = remember(state.programEvent.program.actors) {
        state.programEvent.program.actors.toImmutableList()
    }
    Actors(actors = actors)
}
