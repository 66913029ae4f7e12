/*
 * Produces a live flow of WatchAvailabilityState for one piece of content by running a chain of
 * checks: an age check for content that may be inappropriate, EULA acceptance for free content
 * when the user is not authorized, platform support, live-channel blackouts, access and purchase
 * status, and finally whether a parental PIN is needed. invoke first reuses a ReadyToWatch state
 * that a PlayerController already holds for the same identity, and only otherwise runs
 * observeState. The object keeps shared state across calls: the last cached state and the id of
 * the last content let through without a PIN. restartWatchAvailability reruns the chain through
 * restartEvent.
 */
package com.talnemex.common.content.accessability

import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.TvApplication
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.config.license.EulaAcceptedPreference
import com.talnemex.common.api.auth.config.license.SentenceWithLinksFactory
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.purchases.AccessStatus
import com.talnemex.common.player.PlayerController
import com.talnemex.common.users.AgeRestrictionState
import com.talnemex.common.utils.eventFlow
import com.talnemex.kotlin.extensions.coroutine.asFlow
import com.talnemex.utils.Log
import kotlinx.coroutines.flow.*

object ObserveWatchAvailabilityState {
    // Set only when the parental-control PIN check reported "not required" for this id, so a later
    // "required" signal for the same id still yields false.
    private var lastContentIdWithVerifiedPin: String? = null
    // Its state is emitted first by invoke instead of LoadingBeforeAgeCheck, so a rerun can start
    // from the previously seen state.
    private var lastState: ContentWithAvailability? = null
    private val restartEvent: MutableSharedFlow<Unit> = eventFlow()

    // onStart supplies one Unit so the chain runs at once, and each restart event starts it again;
    // transformLatest cancels the inner flows of the previous run.
    operator fun invoke(
        params: WatchAvailabilityParams,
        controller: PlayerController? = null
    ): Flow<WatchAvailabilityState> = restartEvent
        .onStart { emit(Unit) }
        .transformLatest {
            // Gives a ReadyToWatch only when the player's content identity equals params.identity;
            // any other player state, or no controller, gives null and falls through to
            // observeState.
            emitAll(
                controller?.stateFlow()?.map {
                    (it.contentWithAvailability?.takeIf { watch -> watch.playableContentInfo?.content?.identity == params.identity }?.watchAvailability as? WatchAvailabilityState.ReadyToWatch)
                }?.distinctUntilChanged() ?: flowOf(null)
            )
        }
        .transformLatest { watchAvailability ->
            emitAll(
                if (watchAvailability != null) {
                    // The player already holds a ready state for this content, so no check is
                    // rerun.
                    flowOf(watchAvailability)
                } else {
                    observeState(params)
                        .onStart {
                            // Shown until the chain emits its first real state.
                            emit(lastState?.availabilityState ?: WatchAvailabilityState.LoadingBeforeAgeCheck)
                        }
                        .catch { e ->
                            Log.e(this, e)
                            // catch ends the inner flow after this emission; only a new restart or
                            // player change starts another run.
                            emit(WatchAvailabilityState.Error(e))
                        }
                        .onEach {
                            // The new state is cached only when isLastStateRequired accepts the
                            // currently cached entry for these params; otherwise the cache is
                            // cleared.
                            lastState = if (isLastStateRequired(params)) {
                                ContentWithAvailability(params, it)
                            } else {
                                null
                            }
                        }
                })
        }.distinctUntilChanged()

    // Collecting invoke flows rerun all their checks on this signal.
    fun restartWatchAvailability() {
        restartEvent.tryEmit(Unit)
    }

    // True only when the cached entry has params equal to the given ones and holds a loading,
    // unavailable, platform-restricted, ready or age-blocked state; states that wait on user
    // action give false.
    internal fun isLastStateRequired(contentWithPinVerification: WatchAvailabilityParams): Boolean {
        val last = (lastState?.takeIf { it.params == contentWithPinVerification }?.availabilityState ?: return false)
        return when (last) {
            is WatchAvailabilityState.LoadingBeforeAgeCheck,
            is WatchAvailabilityState.Loading,
            is WatchAvailabilityState.Unavailable,
            is WatchAvailabilityState.RestrictedForPlatform,
            is WatchAvailabilityState.ReadyToWatch,
            is WatchAvailabilityState.BlockedByAgeRestriction -> true

            is WatchAvailabilityState.PurchaseRequired,
            is WatchAvailabilityState.AuthRequired,
            is WatchAvailabilityState.AdultCheckRequired,
            is WatchAvailabilityState.EulaAcceptanceRequired,
            is WatchAvailabilityState.UnpaidSubscription -> false

            else -> false
        }
    }

    // A PIN check is skipped for the content that was last let through without one
    private fun observePinVerificationRequired(contentWithPinVerification: WatchAvailabilityParams): Flow<Boolean> {
        return if (contentWithPinVerification.mayBeInappropriate) {
            UseCaseSet.pinManager.observeIsPinCheckRequiredForParentalControl().map {
                if (it) {
                    // Example: if "a" was last seen with no PIN required, a later "required"
                    // signal gives false for "a" but true for "b".
                    contentWithPinVerification.identity.id != lastContentIdWithVerifiedPin
                } else {
                    lastContentIdWithVerifiedPin = contentWithPinVerification.identity.id
                    false
                }
            }
        } else {
            flowOf(false)
        }
    }

    // Content flagged mayBeInappropriate must pass the age check before the rest of the chain.
    internal fun observeState(contentWithPinVerification: WatchAvailabilityParams): Flow<WatchAvailabilityState> =
        if (contentWithPinVerification.mayBeInappropriate) {
            observeAdultRestrictions(
                contentWithPinVerification
            )
        } else {
            observeEulaOrPlatformRestrictions(contentWithPinVerification)
        }

    // The age state is looked up by parentId when present, else by the content's own id.
    private fun observeAdultRestrictions(contentWithPinVerification: WatchAvailabilityParams): Flow<WatchAvailabilityState> =
        UseCaseSet.ageRestrictionManager
            .getAgeRestrictionStateFlow(
                contentWithPinVerification.parentId ?: contentWithPinVerification.identity.id,
                contentWithPinVerification.ratingItem
            )
            .transformLatest { state ->
                val minimumAge = contentWithPinVerification.ratingItem?.minimumAge
                    ?: TvApplication.instance.resources.getInteger(R.integer.adult_min_age)

                emitAll(
                    if (state is AgeRestrictionState.Confirmed) {
                        // Once age is confirmed, Loading is shown while the later checks run.
                        observeEulaOrPlatformRestrictions(contentWithPinVerification)
                            .onStart { emit(WatchAvailabilityState.Loading) }
                    } else {
                        flowOf(WatchAvailabilityState.AdultCheckRequired(minimumAge))
                    }
                )
            }

    // The EULA gate applies only to free content watched without authorization; all other content
    // goes straight to the platform check.
    internal fun observeEulaOrPlatformRestrictions(params: WatchAvailabilityParams): Flow<WatchAvailabilityState> =
        if (params.free && !UserInfo.isAuthorized) {
            observeEulaAcceptance(params)
        } else {
            observePlatformRestrictions(params)
        }

    private fun observeEulaAcceptance(params: WatchAvailabilityParams): Flow<WatchAvailabilityState> =
        EulaAcceptedPreference.observe().transformLatest { accepted ->
            emitAll(
                if (accepted) {
                    observePlatformRestrictions(params)
                } else {
                    asFlow {
                        // Built inside asFlow, so the sentence is created only when this branch is
                        // collected.
                        val eulaLinks = SentenceWithLinksFactory
                            .getInstance()
                            .createEulaToWatchSentence(RepoSet.config.authConfig)

                        WatchAvailabilityState.EulaAcceptanceRequired(eulaLinks)
                    }
                }
            )
        }

    // The platform list must contain the exact string "android".
    internal fun observePlatformRestrictions(params: WatchAvailabilityParams): Flow<WatchAvailabilityState> =
        if (!params.platforms.contains("android")) {
            flowOf(WatchAvailabilityState.RestrictedForPlatform(params.platforms))
        } else {
            observeBlackouts(
                params
            )
        }

    // Only channels are checked for blackouts; other types go straight to the access check.
    private fun observeBlackouts(params: WatchAvailabilityParams): Flow<WatchAvailabilityState> {
        val blackoutFlow = if (params.playableType == PlayableContent.Type.CHANNEL) {
            // The time is read once when the flow is built, not each time a value arrives.
            val time = UseCaseSet.ntp.currentTimeMillis

            // combine emits only after both flows emit; the leading null on the access flow lets a
            // blackout show right away, and a blackout always wins over the access state.
            combine(
                flow = asFlow {
                    // Bounds are strict: for a blackout from 100 to 200, time 150 matches but 200
                    // does not.
                    RepoSet.blackouts
                        .getLiveChannelBlackouts(params.identity.id)
                        .firstOrNull { it.startAt < time && time < it.endAt }
                        ?.let { WatchAvailabilityState.Unavailable(it.message) }
                },
                flow2 = observeAccessibility(params).onStart<WatchAvailabilityState?> { emit(null) }
            ) { blackoutState, accessibilityState ->
                blackoutState ?: accessibilityState
            }
        } else {
            observeAccessibility(params)
        }
        // Drops the null pair produced when there is no blackout and no access state yet.
        return blackoutFlow.filterNotNull()
    }

    private fun observeAccessibility(params: WatchAvailabilityParams): Flow<WatchAvailabilityState> =
        RepoSet.access.getFlow(params.identity).transformLatest { status ->
            Log.d(this@ObserveWatchAvailabilityState, "checkIsAccessAllowed $status")
            // A promo code sends even allowed content down the purchase path.
            if (status.allowed && params.promoCodeItem == null) {
                emitAll(observeReadyState(params))
            } else {
                emitAll(
                    when {
                        // Order sets priority: geo restriction first, then missing authorization,
                        // then a subscription on hold, then purchase options.
                        status.isRestrictedByGeo -> flowOf(WatchAvailabilityState.RestrictedByGeo)
                        !UserInfo.isAuthorized -> flowOf(WatchAvailabilityState.AuthRequired)
                        status.isSubscriptionOnHold -> flowOf(WatchAvailabilityState.UnpaidSubscription)
                        params.purchasableIdentity != null -> RepoSet.purchasableContent.observeContent(
                            params.purchasableIdentity,
                            params.promoCodeItem,
                        ).map { content ->
                            if (content.products.isNotEmpty() || content.rentPlans.isNotEmpty()) {
                                // The second argument marks that the offer was loaded with a promo
                                // code.
                                WatchAvailabilityState.PurchaseRequired(content, params.promoCodeItem != null)
                            } else {
                                // Content exists but has neither products nor rent plans to offer.
                                WatchAvailabilityState.PurchaseIsUnavailable
                            }
                        }

                        else -> flowOf(WatchAvailabilityState.Unavailable())
                    }
                )
            }
        }

    // Every access update for the purchasable identity and every PIN signal emit a fresh
    // ReadyToWatch.
    internal fun observeReadyState(contentWithPinVerification: WatchAvailabilityParams): Flow<WatchAvailabilityState> =
        combine(
            flow = observePinVerificationRequired(contentWithPinVerification),
            flow2 = contentWithPinVerification.purchasableIdentity?.contentIdentity?.let {
                // Without a purchasable identity, access is null and the time info is Absent.
                RepoSet.access.getFlow(it)
            } ?: flowOf(null)
        ) { pin, access ->
            WatchAvailabilityState.ReadyToWatch(
                pinRequired = pin,
                accessTimeInfo = when (access) {
                    is AccessStatus.Purchased.Unlimited,
                    is AccessStatus.Purchased.RentActivated,
                    is AccessStatus.Purchased.Rented -> AccessTimeInfo.Present(contentWithPinVerification.purchasableIdentity, access)

                    else -> AccessTimeInfo.Absent
                }
            )
        }

    // Ties a cached state to the params it was computed for, so isLastStateRequired can match by
    // equality.
    private data class ContentWithAvailability(
        val params: WatchAvailabilityParams,
        val availabilityState: WatchAvailabilityState
    )
}
