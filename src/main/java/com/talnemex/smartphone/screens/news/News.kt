/*
 * Shows one news item as a vertically scrolling page with its title, an optional publication time
 * and an HTML body in a web view. News takes the loaded content from its view model through
 * ContentWithNestedViews and passes the detail item's fields to NewsBody. Links tapped inside the
 * body go to the app router and do not load in the web view.
 */
package com.talnemex.smartphone.screens.news

import android.net.Uri
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.talnemex.common.content.news.NewsDetailInfoItem
import com.talnemex.common.content.news.NewsPageViewModel
import com.talnemex.common.utils.fillMaxWidthAndWrapContentHeight
import com.talnemex.common.utils.onSurfaceDisabled
import com.talnemex.common.utils.onSurfaceHigh
import com.talnemex.common.webview.ExtendedWebView
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.LocalRouter
import com.talnemex.smartphone.util.composables.BottomMarginSpacer
import com.talnemex.smartphone.util.composables.ContentWithNestedViews
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Static composition local whose default formatter uses the device's default locale; a provider
 * higher in the tree can replace it.
 */
private val LocalEventDateFormatProvider: ProvidableCompositionLocal<DateFormat> = staticCompositionLocalOf {
    SimpleDateFormat("d MMMM y, H:mm", Locale.getDefault())
}

/**
 * Builds the title, the optional date and the body inside one scrolling column; topTextPadding
 * only offsets the title.
 */
@Composable
private fun NewsBody(
    bodyHtml: String,
    info: NewsDetailInfoItem,
    topTextPadding: Dp
) {
    // Resolved once and used for the side padding of both texts and the top gap above the date.
    val defaultItemPadding = dimensionResource(R.dimen.default_item_padding)
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = info.title,
            modifier = Modifier
                .fillMaxWidthAndWrapContentHeight()
                .padding(
                    start = defaultItemPadding,
                    top = topTextPadding,
                    end = defaultItemPadding
                ),
            color = MaterialTheme.colors.onSurfaceHigh,
            style = MaterialTheme.typography.h6,
        )

        // When publishedAt is null, no date row or gap is added, so the body follows the title
        // directly.
        info.publishedAt?.let { dateTime ->
            val publishedText = LocalEventDateFormatProvider.current.format(dateTime)
            Text(
                text = publishedText,
                modifier = Modifier
                    .fillMaxWidthAndWrapContentHeight()
                    .padding(start = defaultItemPadding, top = defaultItemPadding, end = defaultItemPadding),
                color = MaterialTheme.colors.onSurfaceDisabled,
                textAlign = TextAlign.Start,
                style = MaterialTheme.typography.subtitle2,
            )
        }


        // Read here because the factory lambda is not composable and cannot read composition
        // locals itself; the lambda captures this router.
        val router = LocalRouter.current
        // The factory creates the web view once, and update sets bodyHtml on it after creation and
        // again on recomposition.
        AndroidView(
            factory = { context ->
                ExtendedWebView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Links in the news body are handled by the app router
                    setShouldOverrideUrlLoadingCallback { url ->
                        val uri = Uri.parse(url)
                        // Passing tryAsWebLinkIfNoDeeplinkMatched lets the router still handle a
                        // URL that matches no deeplink.
                        router.navigate(uri, tryAsWebLinkIfNoDeeplinkMatched = true)
                        // Returning true reports the URL as handled by this callback.
                        true
                    }
                }
            },
            update = { it.setText(bodyHtml) }
        )
        // Keeps a bottom margin after the body.
        BottomMarginSpacer()
    }
}

@Composable
fun News(data: NewsPageViewModel) {
    // The lambda receives the loaded content as it, and this screen reads only newsDetailsItem
    // from it.
    ContentWithNestedViews(data, data.stateHandler, data.autoplay, false, false, true) {
        NewsBody(
            bodyHtml = it.newsDetailsItem.bodyHtml,
            info = it.newsDetailsItem.info,
            topTextPadding = if (it.newsDetailsItem.preview == null) {
                0.dp
            } else {
                16.dp
            }
        )
    }
}
