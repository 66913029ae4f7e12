/*
 * Shows a full-screen notice for a restricted region inside a Compose fragment: an image, a title
 * and a column of action buttons. One link read from data.config decides both the title wording
 * and whether an international-version button appears. The other buttons navigate through the
 * fragment's NavController to downloads, sign-in, feedback and about destinations. The account
 * button turns into a logout button while UserInfo.accountFlow holds a non-null account. Pressing
 * back finishes the host activity instead of popping a destination.
 */
package com.talnemex.smartphone.screens.geoRestrict

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.material.ScaffoldState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.fragment.findNavController

import com.talnemex.common.api.UserInfo
import com.talnemex.common.users.security.PinManager
import com.talnemex.common.utils.fillMaxWidthAndWrapContentHeight
import com.talnemex.common.utils.onBackgroundDisabled
import com.talnemex.common.widgets.OutlinedButtonM3
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.common.runWithPinCheck
import com.talnemex.smartphone.screens.personal.account.AccountFragmentDirections
import com.talnemex.smartphone.util.toAnnotatedString

class GeoRestrictFragment : ComposeFragment<GeoRestrictViewModel>(GeoRestrictViewModel::class) {
    /**
     * With no toolbar and back bound to finishing the activity, the user can only leave this
     * screen through one of its buttons or by closing the whole activity. The safe call on
     * activity does nothing while the fragment is detached.
     */
    init {
        showToolbar.value = false
        onBackPressed = { activity?.finish() }
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // The four Spacers take the leftover height in proportion to their weights, 1, 0.4, 1 and
        // 0.3, which sum to 2.7. With 270dp free, for example, they get 100dp, 40dp, 100dp and
        // 30dp, so the image sits a little above centre.
        Column(
            modifier = Modifier.fillMaxSize().background(MaterialTheme.colors.background),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(modifier = Modifier.weight(1f))
            // The image is 40% of the screen width, and FillWidth scales its height to keep the
            // aspect ratio. The disabled tint mutes the drawable, and the null contentDescription
            // makes accessibility services skip it.
            Image(
                painterResource(R.drawable.geo_restriction),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth(0.4f),
                alignment = Alignment.Center,
                contentScale = ContentScale.FillWidth,
                colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackgroundDisabled)
            )
            Spacer(modifier = Modifier.weight(0.4f))
            // Link to the international version of the app, null when not configured
            val intLink = remember { data.config.googlePlayWorldLink?.takeIf { it.isNotEmpty() } }
            // remember has no keys, so the title is built once while this composable stays in the
            // composition and does not follow later config changes. A null link selects
            // restriction_title_any; any non-empty link selects the international wording. Both
            // are formatted with the app name.
            val title = remember {
                val appName = getString(R.string.app_name)
                if (intLink == null) {
                    getString(R.string.restriction_title_any, appName)
                } else {
                    getString(
                        R.string.restriction_title_if_have_international,
                        appName,
                    )
                }.toAnnotatedString()
            }
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 36.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.body1
            )
            Spacer(modifier = Modifier.weight(1f))
            // Buttons sit 8dp apart, with 16dp below the last one.
            Column(
                modifier = Modifier.fillMaxWidthAndWrapContentHeight().padding(bottom = 16.dp),
                verticalArrangement = Arrangement.Absolute.spacedBy(8.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Every button shares this modifier, so each one spans the full width minus 16dp
                // on both sides.
                val modifier = Modifier.padding(horizontal = 16.dp).fillMaxWidth()
                // The URI handler is read only when a link exists, and the button opens that link
                // outside the app.
                if (intLink != null) {
                    val urlHandler = LocalUriHandler.current
                    Button(
                        onClick = {
                            urlHandler.openUri(intLink)
                        },
                        shape = CircleShape,
                        modifier = modifier,
                        content = {
                            Text(
                                text = getString(R.string.international_version),
                                style = MaterialTheme.typography.button
                            )
                        }
                    )
                }
                // Keying on the fragment instance keeps the same onClick lambda across
                // recompositions, so Button does not see a new parameter on every pass.
                val downloads = remember(this@GeoRestrictFragment) {
                    { findNavController().navigate(R.id.destinationDownloadsFragment) }
                }
                Button(
                    onClick = downloads,
                    modifier = modifier,
                    shape = CircleShape,
                    content = {
                        Text(
                            text = getString(R.string.downloads),
                            style = MaterialTheme.typography.button
                        )
                    }
                )
                // Collecting the flow as state recomposes this block whenever the signed-in
                // account changes.
                val userAccount by UserInfo.accountFlow.collectAsState()
                // The string resource id is derived from the account state: a non-null account
                // gives logout and a null account gives sign_in.
                val buttonText by remember {
                    derivedStateOf {
                        if (userAccount != null) {
                            R.string.logout
                        } else {
                            R.string.sign_in
                        }
                    }
                }
                // The key is userAccount, so the lambda is rebuilt when the account changes and
                // always branches on the current value. Logout runs data.logoutPressed inside
                // runWithPinCheck with the DirectLogout reason, while sign-in navigates with the
                // generated actionSignIn direction.
                val loginAction: () -> Unit = remember(userAccount) {
                    {
                        if (userAccount != null) {
                            runWithPinCheck(PinManager.PinCheckReason.DirectLogout) {
                                data.logoutPressed()
                            }
                        } else {
                            findNavController().navigate(AccountFragmentDirections.actionSignIn())
                        }
                    }
                }
                OutlinedButtonM3(
                    onClick = loginAction,
                    modifier = modifier,
                    content = {
                        Text(
                            text = getString(buttonText),
                            style = MaterialTheme.typography.button,
                        )
                    }
                )
                val reportProblem = remember(this@GeoRestrictFragment) {
                    { findNavController().navigate(R.id.destinationFeedback) }
                }
                // A null border makes these secondary buttons look lighter than the outlined
                // account button above them.
                OutlinedButtonM3(
                    onClick = reportProblem,
                    modifier = modifier,
                    border = null,
                    content = {
                        Text(
                            text = getString(R.string.report_problem),
                            style = MaterialTheme.typography.button
                        )
                    }
                )
                val about = remember(this@GeoRestrictFragment) {
                    { findNavController().navigate(R.id.destinationAbout) }
                }
                OutlinedButtonM3(
                    onClick = about,
                    modifier = modifier,
                    border = null,
                    content = {
                        Text(
                            text = getString(R.string.about),
                            style = MaterialTheme.typography.button
                        )
                    }
                )
            }
            // The smallest weight keeps the button column close to the bottom edge.
            Spacer(modifier = Modifier.weight(.3f))
        }
    }
}
