/*
 * Composable that renders the privacy text for the sign-in screen, centred, with tappable links.
 */
package com.talnemex.smartphone.screens.auth.signin

import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.talnemex.common.composable.TextWithLinks
import com.talnemex.externallink.UrlContentHelper

@Composable
internal fun SignInPrivacyText(fragment: SignInFragment) {
    // The HTML links in privacyText are split into text and link parts. Taps are passed to
    // SignInPrivacyLinkHandler, which opens the URL.
    TextWithLinks(
        textWithLinks = UrlContentHelper.splitTextWithHtmlLinks(fragment.data.privacyText),
        modifier = Modifier.padding(top = 16.dp),
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.body2,
        onClick = SignInPrivacyLinkHandler(fragment)
    )
}
