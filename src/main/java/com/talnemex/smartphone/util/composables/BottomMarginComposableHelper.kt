/*
 * Computes bottom spacing for scrolling content. It returns the navigation bar height when the
 * app's bottom bar is hidden, and zero when that bar is shown or no MainActivity can be found. Two
 * flows from the activity's systemUiHandler are collected as Compose state, so callers recompose
 * when either changes. BottomMarginSpacer simply uses that value as a Spacer height.
 */
package com.talnemex.smartphone.util.composables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.screens.player.compose.LocalActivity
import com.talnemex.utils.lifecycle.LastStartedActivityLink

@Composable
fun BottomMarginSpacer(modifier: Modifier = Modifier) {
    val paddingBottom = lazyColumnBottomContentPadding()
    Spacer(modifier.height(paddingBottom))
}

@Composable
fun lazyColumnBottomContentPadding(): Dp {
    // Three sources are tried in order. runCatching absorbs the exception thrown when
    // LocalActivity is null or not a MainActivity.
    val activity = (runCatching { LocalActivity.current as MainActivity }.getOrNull())
        ?: (LocalContext.current as? MainActivity)
        ?: (LastStartedActivityLink.activity as? MainActivity)

    return activity?.systemUiHandler?.let { systemUiHandler ->
        val isBottomBarShown by systemUiHandler.isBottomBarShownFlow.collectAsState()
        val navigationBarHeightPx by systemUiHandler.navigationBarHeightPx.collectAsState()
        // For example, 126 px at density 3.0 becomes 42.dp.
        val navigationBarHeight = with(LocalDensity.current) { navigationBarHeightPx.toDp() }

        if (isBottomBarShown) 0.dp else navigationBarHeight
    } ?: 0.dp
}
