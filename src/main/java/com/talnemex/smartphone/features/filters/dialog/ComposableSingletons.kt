/*
 * Holds two composable lazy-list item lambdas, and each one draws a 16dp-wide spacer. Because they
 * are vals on an object, each lambda is built once and reused instead of being recreated on every
 * composition.
 */
package com.talnemex.smartphone.features.filters.dialog

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Suppress("MagicNumber")
object `ComposableSingletons$FiltersDialogFragmentKt` {
    // 16dp spacer used as a lazy list item
    internal val lambda1: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .width(16.dp)
        )
    }
    /**
     * Same content as lambda1, but a separate instance, so the two are not the same object.
     */
    internal val lambda2: @Composable LazyItemScope.() -> Unit = {
        Spacer(
            modifier = Modifier
                .width(16.dp)
        )
    }
}
