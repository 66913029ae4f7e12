/*
 * Builds a text view that shows a match description with tappable links, for use as a view factory
 * that takes a context.
 */
package com.talnemex.smartphone.screens.matchDetails

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import com.google.android.material.textview.MaterialTextView
import com.talnemex.kotlin.extensions.view.setTextAppearanceFromTheme
import com.talnemex.libcommonutils.context.getDefaultColor
import com.talnemex.smartphone.R

internal class MatchDescriptionTextViewFactory(private val descriptionSpannable: CharSequence) {

    operator fun invoke(context: Context) = MaterialTextView(context).apply {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        text = descriptionSpannable
        setLinksClickable(true)
        // Without this movement method, link spans in the text would be drawn but would not
        // respond to taps.
        movementMethod = LinkMovementMethod.getInstance()
        setTextAppearanceFromTheme(R.attr.textAppearanceBody2)
        setTextColor(context.getDefaultColor(R.color.on_surface_emphasis_high))
    }

}
