/*
 * Exposes the hosting MainActivity to composables through a static composition local.
 */
package com.talnemex.smartphone.screens.player.compose

import androidx.compose.runtime.staticCompositionLocalOf
import com.talnemex.smartphone.screens.main.MainActivity

/**
 * There is no default, so reading this without a provider throws a RuntimeException.
 */
val LocalActivity = staticCompositionLocalOf<MainActivity> { throw RuntimeException("LocalActivity can not have default value") }
