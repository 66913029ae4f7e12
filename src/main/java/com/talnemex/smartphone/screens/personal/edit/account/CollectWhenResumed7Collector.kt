/*
 * Supplies a suspending Boolean collector that ignores its argument and returns at once.
 */
package com.talnemex.smartphone.screens.personal.edit.account

internal fun collectWhenResumed7Collector(): suspend (Boolean) -> Unit = { _: Boolean -> }
