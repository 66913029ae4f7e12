/*
 * Shows one FAQ entry as a scrollable screen: a row with a small primary-coloured dot beside the
 * question, and the answer below it. The base class gets the view model class and a lambda that
 * reads the arguments bundle through FaqAnswerFragmentArgs.fromBundle and builds
 * FaqAnswerViewModel from its question. During composition the question and answer HTML are parsed
 * into styled text. That text is handed to MaterialTextView instances embedded with AndroidView,
 * so links in the HTML stay tappable.
 */
package com.talnemex.smartphone.screens.help.faq

import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import com.google.android.material.textview.MaterialTextView
import com.talnemex.kotlin.extensions.view.setTextAppearanceFromTheme
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.libcommonutils.context.getDefaultColor
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment

/**
 * fromBundle throws if "question" is missing or null, so this fragment can only be opened with
 * that argument set.
 */
class FaqAnswerFragment : ComposeFragment<FaqAnswerViewModel>(
    FaqAnswerViewModel::class,
    { bundle ->
        FaqAnswerViewModel(FaqAnswerFragmentArgs.fromBundle(bundle).question)
    }
) {

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        // This is assigned on every composition, so the title is re-applied whenever the screen
        // recomposes.
        stateToolbarTitle.value = string(R.string.nav_menu_faq)
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(dimensionResource(id = R.dimen.margin_default)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // An 8 dp circle in the theme's primary colour; align overrides the row's Top
                // alignment and centres the dot against the question text.
                Box(
                    modifier = Modifier
                        .size(PLACEHOLDER_SIZE.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colors.primary)
                        .align(Alignment.CenterVertically)
                )
                val questionHtml = data.question.questionHtml
                // trim drops leading and trailing whitespace, such as line breaks fromHtml puts
                // around blocks. If parsing throws, runCatching yields null and the view shows
                // empty text instead of crashing.
                val questionSpannable = runCatching {
                    HtmlCompat.fromHtml(questionHtml, HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
                }.getOrNull()
                // The factory sets the text only when the view is created, and no update block is
                // given, so later recompositions do not re-set this text.
                AndroidView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(start = dimensionResource(id = R.dimen.margin_default)),
                    factory = { context ->
                        MaterialTextView(context).apply {
                            layoutParams = ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            text = questionSpannable
                            linksClickable = true
                            // LinkMovementMethod passes touches to the URL spans that fromHtml
                            // created, which lets links in the HTML respond to taps.
                            movementMethod = LinkMovementMethod.getInstance()
                            setTextAppearanceFromTheme(R.attr.textAppearanceHeadline6)
                            setTextColor(context.getDefaultColor(R.color.on_surface_emphasis_high))
                        }
                    }
                )
            }
            // A null answerHtml and a parse failure both leave this null, so the padded answer
            // view is still laid out but shows nothing.
            val answerSpannable = data.question.answerHtml?.let {
                runCatching {
                    HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_COMPACT).trim()
                }.getOrNull()
            }
            AndroidView(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .padding(dimensionResource(id = R.dimen.margin_default)),
                factory = { context ->
                    MaterialTextView(context).apply {
                        layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        text = answerSpannable
                        linksClickable = true
                        movementMethod = LinkMovementMethod.getInstance()
                        // The answer uses body style and the on-background colour, while the
                        // question uses headline style and the on-surface colour.
                        setTextAppearanceFromTheme(R.attr.textAppearanceBody2)
                        setTextColor(context.getDefaultColor(R.color.on_background_emphasis_high))
                    }
                }
            )
        }
    }

    companion object {
        /**
         * Diameter in dp of the dot drawn before the question.
         */
        private const val PLACEHOLDER_SIZE = 8
    }
}
