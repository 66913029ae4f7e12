/*
 * Shows the FAQ screen as a scrollable row of platform tabs above a horizontal pager, with a
 * loading spinner drawn over both. Screen collects the loading and platform flows from the view
 * model `data`. TabRow and Pager share one PagerState, so tapping a tab and swiping a page move
 * the same current page. Each page asks `data.getOrLoadSections` for its platform's sections and
 * lists them lazily through Section. Tapping a question navigates to the answer destination,
 * passing that question object.
 */
package com.talnemex.smartphone.screens.help.faq

import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.ScrollableTabRow
import androidx.compose.material.Tab
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import androidx.navigation.fragment.findNavController
import com.google.accompanist.pager.ExperimentalPagerApi
import com.google.accompanist.pager.HorizontalPager
import com.google.accompanist.pager.PagerState
import com.google.accompanist.pager.rememberPagerState
import com.google.android.material.textview.MaterialTextView
import com.talnemex.common.content.faq.QuestionPlatform
import com.talnemex.common.content.faq.QuestionSectionItem
import com.talnemex.common.utils.onSurfaceHigh
import com.talnemex.kotlin.extensions.view.setTextAppearanceFromTheme
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.libcommonutils.context.getDefaultColor
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.util.composables.lazyColumnBottomContentPadding
import kotlinx.coroutines.launch

@OptIn(ExperimentalPagerApi::class)
class FaqFragment : ComposeFragment<FaqViewModel>(FaqViewModel::class) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // The title is assigned on every recomposition of Screen, not only once.
        stateToolbarTitle.value = string(R.string.nav_menu_faq)
        val loading = data.getLoading().collectAsState()
        val platforms = data.getPlatforms().collectAsState()
        Box(modifier = Modifier.fillMaxSize()) {
            // Tabs and pager are composed only when the platform list is non-null and non-empty.
            // For a null or empty list the Box holds at most the spinner.
            platforms.value?.takeIf { it.isNotEmpty() }?.let {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The pager state is remembered inside the non-empty branch and passed to both
                    // TabRow and Pager. Both children therefore read the same current page.
                    val pagerState = rememberPagerState()
                    TabRow(pagerState, it)
                    Pager(pagerState, it)
                }
            }
            // The spinner is placed after the Column in the same Box, so it is drawn on top of any
            // content and centred.
            if (loading.value) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.Center)
                )
            }
        }
    }

    @Composable
    private fun TabRow(pagerState: PagerState, platforms: List<QuestionPlatform>) {
        // Both the selected index and the indicator read `pagerState.currentPage`. The indicator
        // indexes `tabPositions` with that page, which relies on the tab count matching the pager
        // page count. Both counts come from the same `platforms` list.
        ScrollableTabRow(
            selectedTabIndex = pagerState.currentPage,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            backgroundColor = MaterialTheme.colors.background,
            contentColor = MaterialTheme.colors.onSurfaceHigh,
            edgePadding = 0.dp,
            indicator = { tabPositions ->
                TabRowDefaults.Indicator(
                    modifier = Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage]),
                    color = MaterialTheme.colors.primary
                )
            }
        ) {
            // One tab is made per platform, in list order, so tab index equals page index. A click
            // cannot suspend, so it launches the animated scroll on `composeScope`.
            platforms.forEachIndexed { index, platform ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = {
                        composeScope.launch { pagerState.animateScrollToPage(index) }
                    },
                    text = {
                        val textColor = if (pagerState.currentPage == index) {
                            // The selected tab's label uses the primary colour, matching the
                            // indicator. Unselected labels use `onSurfaceHigh`.
                            MaterialTheme.colors.primary
                        } else {
                            MaterialTheme.colors.onSurfaceHigh
                        }
                        Text(
                            text = platform.name.capitalize(LocaleList.current),
                            modifier = Modifier
                                .wrapContentSize()
                                .padding(dimensionResource(R.dimen.margin_default)),
                            color = textColor,
                            style = MaterialTheme.typography.subtitle2
                        )
                    }
                )
            }
        }
    }

    @Composable
    private fun Pager(pagerState: PagerState, platforms: List<QuestionPlatform>) {
        // The page count comes from `platforms.size`. The lambda parameter named `platform` is the
        // page index, which is used to look up the platform for that page.
        HorizontalPager(
            count = platforms.size,
            modifier = Modifier.fillMaxSize(),
            state = pagerState
        ) { platform ->
            val page = platforms[platform]
            // `collectAsState(null)` starts with null, so a page stays blank until its sections
            // flow emits. A page also stays blank if the emitted list is empty.
            data.getOrLoadSections(page).collectAsState(null).value?.takeIf { it.isNotEmpty() }
                ?.let {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(bottom = lazyColumnBottomContentPadding())
                    ) {
                        // Each item's key is the section's `value`. These keys must be unique
                        // within the list, or LazyColumn rejects the duplicates.
                        items(count = it.size, key = { position -> it[position].section.value }) { index ->
                            Section(item = it[index])
                        }
                    }
                }
        }
    }

    /**
     * Renders the section title, then one clickable bullet row per question. All of a section's
     * questions are composed eagerly inside its single lazy item.
     */
    @Composable
    fun Section(item: QuestionSectionItem) {
        Text(
            text = stringResource(id = item.section.titleRes),
            modifier = Modifier.fillMaxWidth()
                .wrapContentHeight()
                .padding(dimensionResource(R.dimen.margin_default)),
            color = MaterialTheme.colors.onSurfaceHigh,
            textAlign = TextAlign.Start,
            style = MaterialTheme.typography.subtitle2
        )
        item.questions.forEach {
            // `clickable` comes before `padding` in the modifier chain, so the padded area around
            // the bullet and text also responds to taps.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .clickable {
                        // The tapped question itself is passed as the navigation argument through
                        // the generated directions.
                        findNavController().navigate(
                            FaqFragmentDirections.actionFaqToFaqAnswer(it)
                        )
                    }
                    .padding(dimensionResource(R.dimen.margin_default)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The 4dp top padding pushes the 8dp bullet down so it sits near the first line of
                // text rather than at the row's very top.
                Box(modifier = Modifier
                    .padding(top = 4.dp)
                    .align(Alignment.Top)) {
                    Box(modifier = Modifier
                        .size(8.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colors.primary))
                }
                // The HTML is parsed and then trimmed, which drops leading and trailing whitespace
                // such as trailing newlines. If the HTML is null, or parsing throws, `question`
                // becomes null and the text view shows no text.
                it.questionHtml?.let { html ->
                    runCatching { HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_COMPACT).trim() }
                        .getOrNull()
                }.let { question ->
                    AndroidView(
                        factory = {
                            MaterialTextView(it).apply {
                                // WRAP_CONTENT layout parameters are set on the view here. The
                                // Compose modifier below then sizes the view to full width.
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                // `factory` runs only when the view is first created. The `update`
                                // lambda below reassigns the text, so a reused view still shows
                                // the current question.
                                text = question
                                setTextAppearanceFromTheme(R.attr.textAppearanceBody2)
                                // The text colour is resolved from a colour resource through the
                                // view's context, after the theme text appearance has been
                                // applied.
                                setTextColor(
                                    context
                                        .getDefaultColor(R.color.on_background_emphasis_high)
                                )
                            }
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(start = dimensionResource(R.dimen.margin_default))
                            .align(Alignment.Top),
                        update = { view -> view.text = question },
                    )
                }
            }
        }
    }
}
