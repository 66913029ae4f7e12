/*
 * Returns the given flag unchanged, acting as a suspending identity function.
 */
package com.talnemex.smartphone.screens.main

internal suspend fun keepUpdateFlag(value: Boolean): Boolean = value
