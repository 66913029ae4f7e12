/*
 * A back action that forwards each call to the fragment's onBackPressed.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

internal class ToolbarBackAction(private val fragment: AudioshowDetailsFragment) : () -> Unit {
    override fun invoke() = fragment.onBackPressed()
}
