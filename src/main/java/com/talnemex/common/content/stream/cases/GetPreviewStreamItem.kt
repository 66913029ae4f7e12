/*
 * Waits 300 ms, loads the channel and returns a preview stream for its playable content only if
 * every access gate passes; otherwise it returns null.
 */
package com.talnemex.common.content.stream.cases

import com.talnemex.common.RepoSet
import com.talnemex.common.UseCaseSet
import com.talnemex.common.api.UserInfo
import com.talnemex.common.api.auth.config.license.EulaAcceptedPreference
import com.talnemex.common.content.stream.StreamItem
import kotlinx.coroutines.delay
import toothpick.InjectConstructor

@InjectConstructor
class GetPreviewStreamItem {
    suspend operator fun invoke(channelId: String): StreamItem? {
        delay(streamRequestDelay)
        val channel = RepoSet.channels.get(channelId, true)

        val info = channel.playableInfo
        // By operator precedence this reads as (paid and not authorized) or age-inappropriate, and
        // either case denies without consulting the access repository.
        val accessAllowed =
            if (!info.free && !UserInfo.isAuthorized || UseCaseSet.ageRestrictionManager.isInappropriate(
                    info
                )
            ) {
                false
            } else {
                // Guests get no preview until the EULA is accepted
                if (!UserInfo.isAuthorized && !EulaAcceptedPreference.value) {
                    // Gives the same null result as a denial but skips the access repository
                    // check.
                    return null
                }
                RepoSet.access.checkIsAccessAllowed(info.content.identity)
            }

        return if (accessAllowed) {
            RepoSet.stream.getStream(info.content, isPreview = true)
        } else {
            null
        }
    }

    companion object {
        /**
         * Milliseconds to wait before each preview request.
         */
        private const val streamRequestDelay = 300L
    }
}
