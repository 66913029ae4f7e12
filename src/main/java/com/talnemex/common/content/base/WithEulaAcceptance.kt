/*
 * Turns EULA events into emissions on two shared flows that the implementer supplies.
 */
package com.talnemex.common.content.base

import com.talnemex.common.api.auth.config.license.EulaAcceptedPreference
import com.talnemex.common.api.auth.config.license.SentenceWithLinks
import kotlinx.coroutines.flow.MutableSharedFlow

interface WithEulaAcceptance {
    val eventEulaAcceptanceRequired: MutableSharedFlow<SentenceWithLinks>
    val eventEulaAccepted: MutableSharedFlow<Unit>

    fun onEulaAcceptanceRequired(sentenceWithLinks: SentenceWithLinks) {
        eventEulaAcceptanceRequired.tryEmit(sentenceWithLinks)
    }
    /**
     * tryEmit does not suspend and its result is ignored, so the preference is set to true whether
     * or not the event was delivered.
     */
    fun onEulaAccepted(){
        eventEulaAccepted.tryEmit(Unit)
        EulaAcceptedPreference.setValue(true)
    }
}
