/*
 * Holds a shared no-op Box content lambda for reuse.
 */
package com.talnemex.common.composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal val emptyBoxContent: @Composable BoxScope.() -> Unit = { }
