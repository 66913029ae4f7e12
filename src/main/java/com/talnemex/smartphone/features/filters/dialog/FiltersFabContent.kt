/*
 * Renders the filters dialog's Apply extended floating action button inside an AnimatedVisibility
 * scope, so its label and check icon expand and shrink horizontally as visibility changes. Each
 * layout writes the button's measured height in pixels into the shared fabHeightPx state, where
 * other code holding that same state can read it. Clicking it calls the fragment's onApply.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.AnimationConstants.DefaultDurationMillis
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Done
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource

import com.talnemex.common.widgets.ExtendedFloatingActionButtonM3
import com.talnemex.smartphone.R

internal class FiltersFabContent(
    private val fabHeightPx: MutableIntState,
    private val fragment: FiltersDialogFragment
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        ExtendedFloatingActionButtonM3(
            modifier = Modifier.onGloballyPositioned {
                // onGloballyPositioned runs after each layout pass, so the stored height follows
                // size changes; the value is raw pixels, not dp.
                fabHeightPx.intValue = it.size.height
            },
            text = {
                Text(
                    text = stringResource(R.string.apply),
                    style = MaterialTheme.typography.button,
                    modifier = with(scope) {
                        // Anchoring the label to the start edge keeps its leading side fixed while
                        // its width animates over the default duration.
                        Modifier.animateEnterExit(
                            enter = expandHorizontally(tween(DefaultDurationMillis), expandFrom = Alignment.Start),
                            exit = shrinkHorizontally(tween(DefaultDurationMillis), shrinkTowards = Alignment.Start)
                        )
                    }
                )
            },
            onClick = fragment::onApply,
            icon = {
                Icon(
                    imageVector = Icons.Rounded.Done,
                    contentDescription = null,
                    modifier = with(scope) {
                        // The icon uses the default alignment for expand and shrink rather than
                        // the label's start anchoring, with the same duration.
                        Modifier.animateEnterExit(
                            enter = expandHorizontally(tween(DefaultDurationMillis)),
                            exit = shrinkHorizontally(tween(DefaultDurationMillis))
                        )
                    }
                )
            }
        )
    }
}
