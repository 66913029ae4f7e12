/*
 * Opens a tapped privacy-text link through UrlContentHelper with the fragment's activity.
 * requireActivity throws if the fragment is detached.
 */
package com.talnemex.smartphone.screens.auth.signin

import com.talnemex.externallink.UrlContentHelper

internal class SignInPrivacyLinkHandler(private val fragment: SignInFragment) : (String) -> Unit {
    override fun invoke(url: String) {
        UrlContentHelper.showContentByUrl(fragment.requireActivity(), url)
    }
}
