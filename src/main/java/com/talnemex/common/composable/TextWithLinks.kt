/*
 * Renders a paragraph that mixes plain runs with clickable, underlined links, each link drawn as
 * inline content inside a single Text. Each link run is first measured through MeasureView, and
 * the sizes are collected in a snapshot map keyed by link. The annotated string is built only
 * after every size has arrived, with one placeholder per link sized from those measurements. The
 * inline composable uses the same link styling as the measured copy, so it fits its placeholder,
 * and a tap passes the link string to the caller.
 */
package com.talnemex.common.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.runtime.toMutableStateMap
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.sp
import com.talnemex.common.utils.MeasureView

@Composable
fun TextWithLinks(
    textWithLinks: List<Pair<String, String>>,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Left,
    color: Color = MaterialTheme.colors.onSurface,
    style: TextStyle = MaterialTheme.typography.body1,
    onClick: (String) -> Unit
) {
    // Recomputed when the list changes; entries whose link is blank become plain text rather
    // than links.
    val textWithLinksFiltered = remember(textWithLinks) {
        textWithLinks.filter { it.second.isNotBlank() }
    }
    // Keyed by link and starting as null, so entries that share a link also share one slot. The
    // map is rebuilt, dropping all sizes, whenever the filtered list changes.
    val sizes: SnapshotStateMap<String, DpSize?> = remember(textWithLinksFiltered) {
        textWithLinksFiltered.map { it.second to null as DpSize? }.toMutableStateMap()
    }

    // Each link is measured first so its inline placeholder can be sized to fit.
    textWithLinksFiltered.forEach { (text, link) ->
        MeasureView(
            view = { LinkText(text = text, style = style) },
            onMeasured = remember(sizes, link) { { sizes[link] = it } }
        )
    }

    // This is true at once when there are no links, since all() holds on an empty map, so text
    // with only plain runs renders without waiting.
    val allSizesReceived = sizes.values.all { it != null }
    if (allSizesReceived)

        Text(
            text = buildAnnotatedString {
                // Walks the unfiltered list so plain runs keep their place. The link string is the
                // placeholder id, and it matches the inlineContent key.
                textWithLinks.forEach { (text, link) ->
                    if (link.isBlank()) append(text)
                    else appendInlineContent(link)
                }
            },
            modifier = modifier,
            color = color,
            textAlign = textAlign,
            inlineContent = textWithLinksFiltered.associate { (text, link) ->
                val size = sizes[link]!!
                // Converts dp to sp so the Placeholder's sp size equals the measured size; for
                // example, 48dp at a font scale of 1.5 gives 32sp.
                link to InlineLinkedText(
                    text = text,
                    width = with(LocalDensity.current) { size.width.toSp().value },
                    height = with(LocalDensity.current) { size.height.toSp().value },
                    style = style,
                    onClick = remember(onClick, link) { { onClick(link) } }
                )
            },
            style = style
        )
}

@Composable
private fun InlineLinkedText(
    text: String,
    width: Float,
    height: Float,
    style: TextStyle,
    onClick: () -> Unit
) = InlineTextContent(
    Placeholder(
        width = width.sp,
        height = height.sp,
        placeholderVerticalAlign = PlaceholderVerticalAlign.TextBottom
    )
) {
    // This is the same LinkText that was measured, so it fills its placeholder; it is made
    // clickable and focusable only here.
    LinkText(
        text = text,
        style = style,
        modifier = Modifier
            .clickable(onClick = onClick)
            .focusable()
    )
}

/**
 * Used both for measuring and for drawing. includeFontPadding is turned off so both copies get the
 * same height.
 */
@Composable
private fun LinkText(
    text: String,
    style: TextStyle,
    modifier: Modifier = Modifier,
) = Text(
    text = text,
    modifier = modifier,
    color = MaterialTheme.colors.primary,
    fontWeight = FontWeight.Medium,
    textDecoration = TextDecoration.Underline,
    overflow = TextOverflow.Ellipsis,
    style = style.copy(platformStyle = PlatformTextStyle(false))
)
