/*
 * Runs the base handler first, then calls updateClient on every receiver application status
 * change.
 */
package com.talnemex.smartphone.features.chromecast

import com.google.android.gms.cast.Cast

class CastSessionListener(
    private val updateClient: () -> Unit
) : Cast.Listener() {

    override fun onApplicationStatusChanged() {
        super.onApplicationStatusChanged()
        updateClient()
    }
}
