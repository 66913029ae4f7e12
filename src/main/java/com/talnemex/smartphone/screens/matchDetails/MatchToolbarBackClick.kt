/*
 * Toolbar back action that delegates to the fragment's onBackPressed callback.
 */
package com.talnemex.smartphone.screens.matchDetails

class MatchToolbarBackClick(private val fragment: MatchDetailsFragment) : () -> Unit {

    override fun invoke() {
        fragment.onBackPressed.invoke()
    }
}
