/*
 * Composition locals for the Compose screens; none has a default, so a read outside a provider
 * throws, and ComposeFragment provides all four.
 */
package com.talnemex.smartphone.screens.base

import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import com.talnemex.smartphone.screens.main.Router

val LocalRouter = staticCompositionLocalOf<Router> { throw RuntimeException("Router can not have default value") }

val LocalIsLightTheme = staticCompositionLocalOf<Boolean> { throw RuntimeException("isLightTheme can not have default value") }

/**
 * Dynamic locals recompose only their readers when the value changes.
 */
val LocalIsLandscape =
    compositionLocalOf<Boolean> { throw RuntimeException("LocalIsLandscape can not have default value") }

val LocalHasToolbar =
    compositionLocalOf<Boolean> { throw RuntimeException("LocalIsLandscape can not have default value") }
