/*
 * Models the player controller as a closed set of states: playing content, showing an ad, idle
 * with an optional blocking error, or loading. Every state carries the content with its
 * availability and the related-content playlist, so callers can read both without checking which
 * subtype they hold. BlockingType records why an idle player is blocked and builds the user-facing
 * message through errorMessage. That method uses the passed resources for the two device and view
 * limit cases and the application instance's resources for every other server error. stub builds a
 * neutral idle state to start from.
 */
package com.talnemex.common.player.states

import android.content.res.Resources
import com.talnemex.common.R
import com.talnemex.common.api.errors.ApiError
import com.talnemex.common.api.offline.OfflineError
import com.talnemex.common.features.advertisement.AdPlayerState
import com.talnemex.common.player.RelatedContentContext
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.libapplication.ApplicationBase
import java.net.HttpURLConnection

sealed class PlayerControllerState {

    abstract val contentWithAvailability: ContentWithAvailabilityState

    abstract val relatedContentPlaylist: RelatedContentPlaylist

    /**
     * Active playback keeps the player's own playback state together with the secure flag and the
     * kind of player in use.
     */
    data class Playback(
        override val contentWithAvailability: ContentWithAvailabilityState,
        override val relatedContentPlaylist: RelatedContentPlaylist,
        val playback: PlaybackState,
        val isSecure: Boolean,
        val playerType: PlayerType
    ) : PlayerControllerState()

    data class Advertising(
        override val contentWithAvailability: ContentWithAvailabilityState,
        override val relatedContentPlaylist: RelatedContentPlaylist,
        val adState: AdPlayerState.Active
    ) : PlayerControllerState()

    data class Idle(
        override val contentWithAvailability: ContentWithAvailabilityState,
        override val relatedContentPlaylist: RelatedContentPlaylist,
        val blockingType: BlockingType?
    ) : PlayerControllerState() {

        /**
         * An Idle state is an error state only when it carries a blocking type, so a null
         * blockingType means the player is simply stopped.
         */
        val isErrorState get() = blockingType != null
    }

    data class Loading(
        override val contentWithAvailability: ContentWithAvailabilityState,
        override val relatedContentPlaylist: RelatedContentPlaylist
    ) : PlayerControllerState()

    enum class PlayerType {
        TalneMex, Ivi, Chromecast
    }

    sealed class BlockingType {
        /**
         * Equality and the hash code depend only on the wrapped error, so two instances holding
         * equal errors compare equal, as a data class would.
         */
        class StreamError(val error: ApiError) : BlockingType() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is StreamError) return false

                if (error != other.error) return false

                return true
            }

            override fun hashCode(): Int {
                return error.hashCode()
            }

            override fun toString(): String {
                return "StreamError(error=$error)"
            }
        }

        /**
         * Equality uses only errorCode and the hash is the code itself, so two PlaybackError(3)
         * instances are equal and both hash to 3.
         */
        class PlaybackError(val errorCode: Int) : BlockingType() {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is PlaybackError) return false

                return errorCode == other.errorCode
            }

            override fun hashCode(): Int {
                return errorCode
            }

            override fun toString(): String {
                return "PlaybackError(errorCode=$errorCode)"
            }
        }

        /**
         * For StreamError, the two limit errors are checked first, then a non-blank message text
         * from the server is used as is, and only after that is the error mapped to a string
         * resource. For PlaybackError, the localized playback error text is followed by the code
         * in parentheses, so code 5 ends in " (5)".
         */
        fun errorMessage(resources: Resources): String = when (this) {
            is StreamError -> {
                when {
                    error.hasError("concurrent_views_limit_reached") ->
                        resources.getString(R.string.concurrent_views_limit_reached)
                    error.hasError("too_many_devices") ->
                        resources.getString(R.string.devices_limit_reached)
                    else -> error.messageText?.takeIf { it.isNotBlank() }
                        ?: ApplicationBase.getInstance().resources.run {
                            // Branches on the runtime type of the error, which is why it is cast
                            // to Any first.
                            when (error as Any) {
                                is ApiError -> ({
                                    when {
                                        error.hasStatus(429) -> R.string.too_many_tries
                                        error.hasError("invalid_code")
                                                || error.hasError("invalid_confirmation_code") ->
                                            R.string.invalid_confirmation_code
                                        error.hasError("invalid_credentials")
                                                || error.hasError("invalid_username") ->
                                            R.string.invalid_username_or_password_error
                                        error.hasError("username_already_in_use") ->
                                            R.string.phone_or_email_already_registered
                                        error.hasError("invalid_password") ->
                                            R.string.invalid_password_error
                                        error.hasError("not_confirmed") ->
                                            R.string.user_not_confirmed
                                        error.hasError("invalid_api_parameter")
                                                || error.hasError("invalid_param") ->
                                            R.string.invalid_api_parameter_message
                                        error.hasError("service_unavailable_in_country")
                                                || error.hasError("restricted_by_geo")
                                                || error.hasError("restricted_by_ip") ->
                                            R.string.unavailable_in_your_country
                                        // A 401 status, or an access-token or user-authentication
                                        // error code, all lead to the same authorization message.
                                        error.hasStatus(HttpURLConnection.HTTP_UNAUTHORIZED)
                                                || error.hasError("invalid_access_token")
                                                || error.hasError("user_authentication_required") ->
                                            R.string.authorization_required
                                        error.hasError("invalid_device_token")
                                                || error.hasError("device_authentication_required") ->
                                            R.string.unknown_device
                                        error.hasError("maximum_number_of_profiles_reached") ->
                                            R.string.error_maximum_profiles_number
                                        error.hasError("too_many_devices") ->
                                            R.string.devices_limit_reached
                                        error.hasError("cannot_delete_self")
                                                || error.hasError("cannot_delete_account_creator") ->
                                            R.string.cannot_delete_self_profile
                                        error.hasError("pin_already_set") ->
                                            R.string.pin_already_set
                                        // Status 404 is tested last, so a recognized error code in
                                        // a 404 response takes precedence over the generic
                                        // not-found text.
                                        error.hasStatus(HttpURLConnection.HTTP_NOT_FOUND) ->
                                            R.string.not_found
                                        else -> null
                                    }
                                })()
                                    ?.let { getString(it) }
                                    ?: getString(R.string.unknown_server_error) +
                                    " (http ${error.status}${error.errors?.firstOrNull()?.let { ", $it" } ?: ""})"
                                is OfflineError -> getString(R.string.no_internet_connection)
                                else -> getString(R.string.unknown_server_error)
                            }
                        }
                }
            }
            is PlaybackError -> "${resources.getString(R.string.playback_error)} ($errorCode)"
        }
    }

    companion object {
        /**
         * Idle state with unavailable content, an empty related-content context and playlist, and
         * no blocking type, so isErrorState is false.
         */
        fun stub(): PlayerControllerState = Idle(
            ContentWithAvailabilityState.createUnavailable(),
            RelatedContentPlaylist(
                RelatedContentContext.Empty,
                emptyList()
            ),
            null
        )
    }
}
