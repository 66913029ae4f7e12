package com.talnemex.smartphone.screens.help.about

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.res.ResourcesCompat
import coil.compose.rememberAsyncImagePainter
import com.talnemex.common.utils.onSurfaceHigh
import com.talnemex.common.utils.onSurfaceMedium
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.libapplication.common.ApplicationInfoHelper
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.util.composables.BottomMarginSpacer
import java.util.Calendar
import java.util.GregorianCalendar

class AboutFragment : ComposeFragment<AboutViewModel>(AboutViewModel::class) {

    /**
     * Alternative value for undetermined aspect ratio of the icon
     */
    private val ICON_ASPECT_ALTERNATIVE_VALUE = Float.MAX_VALUE

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // Reassigned on every recomposition, so the toolbar shows the About title whenever this
        // screen is drawn.
        stateToolbarTitle.value = string(R.string.about)

        // The outer column scrolls vertically so the whole page stays reachable on short screens.
        // SpaceBetween spreads any spare height between the empty spacer, the header block and the
        // link block.
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(modifier = Modifier.fillMaxWidth().wrapContentHeight())

            Column(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Drawables without a positive intrinsic size are treated as missing
                val icon = remember {
                    // The lookup runs once and the result is reused on recomposition. A null theme
                    // is passed when the fragment has no activity.
                    ResourcesCompat.getDrawable(resources, R.drawable.ic_about, activity?.theme)
                }?.takeIf { it.intrinsicWidth > 0 && it.intrinsicHeight > 0 }
                val aspectRatio = remember {
                    // This is width over height as a float. For example, a 300 by 200 drawable
                    // gives 1.5, so the 150dp-wide image is 100dp tall. Without a usable icon, the
                    // Float.MAX_VALUE fallback makes the height collapse to almost zero, so the
                    // missing icon takes no visible space.
                    icon?.run { intrinsicWidth / intrinsicHeight.toFloat() }
                        ?: ICON_ASPECT_ALTERNATIVE_VALUE
                }

                // FillBounds stretches the drawable into the box sized by the aspect ratio above.
                // The painter receives null when no usable icon was found.
                Image(
                    painter = rememberAsyncImagePainter(icon),
                    contentDescription = null,
                    modifier = Modifier
                        .width(150.dp)
                        .aspectRatio(aspectRatio)
                        .padding(dimensionResource(id = R.dimen.margin_small)),
                    contentScale = ContentScale.FillBounds
                )

                Text(
                    text = stringResource(R.string.app_name),
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(dimensionResource(id = R.dimen.margin_small)),
                    color = MaterialTheme.colors.onSurfaceHigh,
                    style = MaterialTheme.typography.h5
                )

                // Both version parts fall back to "0" when the fragment has no activity, so the
                // version string is always formatted with two values.
                val version = activity?.let { ApplicationInfoHelper.getVersionName(it) }
                    ?: "0"
                val versionBuild = activity?.let { ApplicationInfoHelper.getVersionCode(it).toString() }
                    ?: "0"

                Text(
                    text = stringResource(R.string.version, version, versionBuild),
                    modifier = Modifier
                        .wrapContentSize()
                        .padding(
                            horizontal = dimensionResource(id = R.dimen.margin_small),
                            vertical = 0.dp
                        ),
                    color = MaterialTheme.colors.onSurfaceMedium,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.subtitle2
                )
            }

            Column(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.Start
            ) {

                val uriHandler = LocalUriHandler.current
                // Each triple holds the label, the URL and whether to open it in the in-app
                // viewer. Entries with a blank label or a null or blank URL are dropped. When
                // authConfig is null, the agreement and policy links are hidden and only the web
                // link can remain.
                listOf(
                    Triple(
                        stringResource(R.string.user_agreement),
                        data.authConfig?.eulaPath,
                        true
                    ), // Show license in WebView
                    Triple(
                        stringResource(R.string.privacy_policy),
                        data.authConfig?.privacyPath,
                        true
                    ), // Show policy in WebView
                    Triple(stringResource(R.string.web_link_label), stringResource(R.string.web_url), false) // Open URI in any browser
                )
                    .filter { it.first.isNotBlank() && !it.second.isNullOrBlank() }
                    .forEach { (label, url, webView) ->
                        Text(
                            text = label,
                            modifier = Modifier.fillMaxWidth().wrapContentHeight()
                                .clickable {
                                    if (webView) {
                                        // requireActivity is evaluated only when the tap is
                                        // handled, and it throws if the fragment is detached by
                                        // then.
                                        UrlContentHelper.showContentByUrl(requireActivity(), url.toString())
                                    } else {
                                        // The filter above guarantees that url is non-null here.
                                        // The link opens in whatever app the system picks for the
                                        // URI.
                                        uriHandler.openUri(url!!)
                                    }
                                }
                                .padding(dimensionResource(id = R.dimen.margin_default)),
                            color = MaterialTheme.colors.onSurfaceHigh,
                            textAlign = TextAlign.Center,
                            style = MaterialTheme.typography.body1
                        )
                    }

                Text(
                    text = stringResource(
                        R.string.copyright,
                        GregorianCalendar().get(Calendar.YEAR),
                        stringResource(R.string.copyright_vendor)
                    ),
                    modifier = Modifier.fillMaxWidth().wrapContentHeight()
                        .padding(dimensionResource(id = R.dimen.margin_default)),
                    color = MaterialTheme.colors.onSurfaceHigh,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.caption
                )

                BottomMarginSpacer()
            }
        }
    }
}
