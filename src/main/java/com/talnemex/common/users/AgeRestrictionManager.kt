/*
 * Gates content that carries a minimum age behind a user confirmation and remembers each
 * confirmation for one item and, depending on the configured timeout, for a period of time.
 * getAgeRestrictionStateFlow decides whether a prompt is needed and, if so, returns a flow derived
 * from shared confirmation state. confirmAgeByUser and declineAgeConfirmationByUser write that
 * state, so any open flow sees the answer. This state is held in a singleton shared by all
 * callers, and times come from the ntp clock.
 */
package com.talnemex.common.users

import com.talnemex.common.UseCaseSet
import com.talnemex.common.configs.globalConfig
import com.talnemex.common.content.PlayableContentInfo
import com.talnemex.common.content.mayBeInappropriate
import com.talnemex.common.content.base.RatingItem

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

object AgeRestrictionManager {
    /**
     * Milliseconds from the ntp clock. It is reset to 0 on decline, which makes the elapsed time
     * equal the whole clock value, so a cooldown shorter than that counts as expired.
     */
    private var lastConfirmedTime: Long = 0
    private var lastConfirmedId: String? = null
    /**
     * null means no answer yet for the current prompt. Both null and false map to Unconfirmed.
     */
    private val isAgeConfirmedState = MutableStateFlow<Boolean?>(null)

    val isAgeConfirmed: Boolean
        get() = isAgeConfirmedState.value == true

    // Timeout in seconds: -1 disables the check, 0 or missing asks every time.
    private val ageCheckMode: AgeCheckMode
        get() {
            // The base config value wins, and the android value is read only when it is null. For
            // example, 30 becomes WithCooldown(30000).
            when (
                val cooldown = globalConfig.baseConfig.ageRestrictionConfirmationTimeoutSecs
                    ?: globalConfig.androidConfig.adultCheckTimeoutSecs
            ) {
                -1 -> return AgeCheckMode.Never
                0 -> return AgeCheckMode.Always
                null -> return AgeCheckMode.Always
                else -> return AgeCheckMode.WithCooldown(cooldown * 1000L)
            }
        }

    private fun isAgeConfirmActual(): Boolean = when (val mode = ageCheckMode) {
        AgeCheckMode.Never -> true
        AgeCheckMode.Always -> false
        is AgeCheckMode.WithCooldown -> {
            val cooldown = mode.cooldownMillisSec
            // For example, confirmed at 1_000_000 with a 30 s timeout and now 1_020_000 gives diff
            // 20000 < 30000, so no new prompt.
            val diff = UseCaseSet.ntp.currentTimeMillis - lastConfirmedTime
            diff < cooldown
        }
    }

    fun getAgeRestrictionStateFlow(itemId: String?, rating: RatingItem?): Flow<AgeRestrictionState> {
        val minimumAge = rating?.minimumAge ?: 0
        val mayBeInappropriate = rating?.mayBeInappropriate ?: false
        // A prompt is needed only if all four conditions hold. Reopening the last confirmed item
        // never prompts, whatever the cooldown.
        return if (lastConfirmedId != itemId && mayBeInappropriate && minimumAge > 0 && !isAgeConfirmActual()) {
            // This clears a true left by an earlier item, so the new flow starts at Unconfirmed
            // instead of Confirmed. A previous false is kept.
            if (isAgeConfirmedState.value == true) {
                isAgeConfirmedState.value = null
            }
            // Mapping the StateFlow emits the current value first and then each later confirm or
            // decline.
            isAgeConfirmedState.map { isAgeConfirmed ->
                when (isAgeConfirmed) {
                    true -> AgeRestrictionState.Confirmed
                    false -> AgeRestrictionState.Unconfirmed(minimumAge)
                    null -> AgeRestrictionState.Unconfirmed(minimumAge)
                }
            }
        } else {
            flowOf(AgeRestrictionState.Confirmed)
        }
    }

    fun isInappropriate(info: PlayableContentInfo?): Boolean = info != null && info.mayBeInappropriate && (info.ratingItem?.minimumAge ?: 0) > 0

    /**
     * Forgetting the item and the time makes the next rated item prompt unless the mode is Never.
     */
    fun declineAgeConfirmationByUser() {
        isAgeConfirmedState.value = false
        lastConfirmedId = null
        lastConfirmedTime = 0
    }

    fun confirmAgeByUser(itemId: String?, minimumAge: Int) {
        lastConfirmedTime = UseCaseSet.ntp.currentTimeMillis
        lastConfirmedId = itemId
        isAgeConfirmedState.value = true
    }

    private sealed class AgeCheckMode {
        object Never : AgeCheckMode()
        class WithCooldown(val cooldownMillisSec: Long) : AgeCheckMode()
        object Always : AgeCheckMode()
    }
}
