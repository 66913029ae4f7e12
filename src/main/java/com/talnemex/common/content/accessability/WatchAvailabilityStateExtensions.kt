/*
 * Helpers that test whether a watch availability state allows playback or is still loading.
 */
package com.talnemex.common.content.accessability

/**
 * A null receiver is accepted and yields false.
 */
fun WatchAvailabilityState?.isReadyToWatch() = this is WatchAvailabilityState.ReadyToWatch

fun WatchAvailabilityState.isLoading() = this is WatchAvailabilityState.Loading || this is WatchAvailabilityState.LoadingBeforeAgeCheck
