package com.talnemex.smartphone.screens.main

/**
 * Returns it unchanged, so mapping with it leaves a flow's values as they are.
 */
internal suspend fun keepUpdateFlag(it: Boolean): Boolean = it
