/*
 * Keeps one composable Row-scoped lambda in an object so every caller reuses the same label
 * content, read from string resources.
 */
package com.talnemex.smartphone.screens.personal.promocode

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.talnemex.smartphone.R

internal object ComposableSingletonsPromoProductFragmentKt {
  // Content of the "apply" outlined button
  internal var lambda_1: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.apply))
  }
}
