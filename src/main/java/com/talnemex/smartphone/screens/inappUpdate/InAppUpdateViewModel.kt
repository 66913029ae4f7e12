/*
 * Forwards the screen's install request to InAppUpdate.completeUpdate, holding no state.
 */
package com.talnemex.smartphone.screens.inappUpdate

import androidx.lifecycle.ViewModel
import com.talnemex.common.api.InAppUpdate

class InAppUpdateViewModel : ViewModel() {

    fun completeUpdate() {
        InAppUpdate.completeUpdate()
    }
}
