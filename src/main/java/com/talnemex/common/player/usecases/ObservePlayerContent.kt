/*
 * Turns a request to start playback into a flow of content statuses by passing it to the observer
 * for its kind of content, and turns any failure of that flow into a final Offline or Error
 * status. The request's variant picks the observer, and for identity-based requests its content
 * type does. Types the player cannot open yield a single Error. Program events and channels also
 * receive playback progress, which the player pushes through setPlayerProgress into a state flow
 * that this instance holds and that every flow it returns shares.
 */
package com.talnemex.common.player.usecases

import com.talnemex.common.R
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.content.ContentType
import com.talnemex.common.player.states.PlayerContentStatus
import com.talnemex.common.player.states.PlayerInitialContent
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.kotlin.extensions.coroutine.asFlow
import com.talnemex.libapplication.ApplicationBase
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterNotNull
import toothpick.InjectConstructor

/**
 * Built by Toothpick with one observer per content source; the progress flow below is its only
 * state of its own.
 */
@InjectConstructor
class ObservePlayerContent(
    private val observeMovieContent: ObservePlayerContentMovie,
    private val observeChannelContent: ObservePlayerContentChannel,
    private val observeEventContent: ObservePlayerContentEvent,
    private val observeMatchContent: ObservePlayerContentMatch,
    private val observeNewsContent: ObservePlayerContentNews,
    private val observeSeriesContent: ObservePlayerContentSeries,
    private val observeAudioshowContent: ObservePlayerContentAudioshow,
    private val observePlayerContentHighlight: ObservePlayerContentHighlight,
    private val observePlayerContentTrailer: ObservePlayerContentTrailer
) {
    /**
     * Starts at null, so the filterNotNull views given to event and channel observers stay silent
     * until the first non-null progress arrives, and later nulls are never passed on.
     */
    private val playerProgressStateFlow = MutableStateFlow<PlayerProgress?>(null)

    operator fun invoke(item: PlayerInitialContent): Flow<PlayerContentStatus> {
        return when (item) {
            is PlayerInitialContent.ByContentIdentity -> {
                // EPISODES share the series path and AUDIOSHOW_PARTS share the audioshow path;
                // both pass the full identity, not only the id.
                when (item.identity.type) {
                    ContentType.MOVIES -> observeMovieContent(item.id)
                    ContentType.EPISODES,
                    ContentType.SERIES -> {
                        observeSeriesContent(item.identity)
                    }
                    // Events and channels get the same progress state flow, so a progress set for
                    // one playback is also seen by any other flow from this instance that is still
                    // collected.
                    ContentType.PROGRAM_EVENTS -> observeEventContent(
                        item.id,
                        playerProgressStateFlow.filterNotNull()
                    )
                    ContentType.CHANNELS -> observeChannelContent(
                        item.id,
                        playerProgressStateFlow.filterNotNull()
                    )

                    ContentType.MATCH -> observeMatchContent(item.id)
                    ContentType.NEWS -> observeNewsContent(item.id)
                    ContentType.AUDIOSHOW_PARTS,
                    ContentType.AUDIOSHOWS -> observeAudioshowContent(item.identity)
                    ContentType.TRAILER,
                    ContentType.HIGHLIGHT,
                    ContentType.SEASONS,
                    ContentType.ACTORS,
                    ContentType.PAGES,
                    ContentType.RADIO_STATIONS,
                    ContentType.SMALL_BANNER -> {
                        // This when is used as a value, so it must cover every ContentType; a new
                        // type will not compile until it is routed or placed in this list.
                        asFlow {
                            PlayerContentStatus.Error(item.identity, "Not supported content type")
                        }
                    }
                }
            }
            is PlayerInitialContent.Downloaded -> ObserveDownloadedContent(item.identity)
            is PlayerInitialContent.Highlight -> observePlayerContentHighlight(
                item.matchId,
                item.highlightId
            )
            is PlayerInitialContent.Trailer -> observePlayerContentTrailer(
                item.parentIdentity,
                item.trailerId
            )
        }.catch {
            // catch only sees failures from the chosen upstream flow; once it emits the status the
            // flow completes, so nothing follows an Offline or Error.
            val status = if (it is OfflineError) {
                PlayerContentStatus.Offline(item.identity)
            } else {
                val resources = ApplicationBase.getInstance().resources
                PlayerContentStatus.Error(
                    item.identity, when (it) {
                        is ApiError -> {
                            // Maps known API errors to user-facing messages
                            val messageRes = when {
                                // Branches are tried top to bottom, so order settles overlaps: a
                                // 429 wins over any error code it carries, and 404 is checked only
                                // after every named code.
                                it.hasStatus(429) -> R.string.too_many_tries
                                it.hasError("invalid_code") ||
                                    it.hasError("invalid_confirmation_code") -> R.string.invalid_confirmation_code
                                it.hasError("invalid_credentials") ||
                                    it.hasError("invalid_username") -> R.string.invalid_username_or_password_error
                                it.hasError("username_already_in_use") -> R.string.phone_or_email_already_registered
                                it.hasError("invalid_password") -> R.string.invalid_password_error
                                it.hasError("not_confirmed") -> R.string.user_not_confirmed
                                it.hasError("invalid_api_parameter") ||
                                    it.hasError("invalid_param") -> R.string.invalid_api_parameter_message
                                it.hasError("service_unavailable_in_country") ||
                                    it.hasError("restricted_by_geo") ||
                                    it.hasError("restricted_by_ip") -> R.string.unavailable_in_your_country
                                // A 401 maps to authorization required even without a token error
                                // code, unless an earlier branch such as a geo restriction already
                                // matched.
                                it.hasStatus(401) ||
                                    it.hasError("invalid_access_token") ||
                                    it.hasError("user_authentication_required") -> R.string.authorization_required
                                it.hasError("invalid_device_token") ||
                                    it.hasError("device_authentication_required") -> R.string.unknown_device
                                it.hasError("maximum_number_of_profiles_reached") -> R.string.error_maximum_profiles_number
                                it.hasError("too_many_devices") -> R.string.devices_limit_reached
                                it.hasError("cannot_delete_self") ||
                                    it.hasError("cannot_delete_account_creator") -> R.string.cannot_delete_self_profile
                                it.hasError("pin_already_set") -> R.string.pin_already_set
                                it.hasStatus(404) -> R.string.not_found
                                else -> null
                            }
                            if (messageRes == null) {
                                // For example, status 500 with errors ["x"] gives "<unknown server
                                // error text> (http 500, x)"; with null or empty errors the suffix
                                // is just "(http 500)".
                                val firstError = it.errors?.firstOrNull()?.let { error -> ", $error" } ?: ""
                                "${resources.getString(R.string.unknown_server_error)} (http ${it.status}$firstError)"
                            } else {
                                resources.getString(messageRes)
                            }
                        }
                        is OfflineError -> resources.getString(R.string.no_internet_connection)
                        else -> resources.getString(R.string.unknown_server_error)
                    }
                )
            }
            // Emitted as the last value of the returned flow in place of the exception.
            emit(status)
        }
    }

    /**
     * tryEmit on a state flow always succeeds by replacing the value; a value equal to the current
     * one is not delivered again to collectors.
     */
    fun setPlayerProgress(progress: PlayerProgress?) {
        playerProgressStateFlow.tryEmit(progress)
    }

}
