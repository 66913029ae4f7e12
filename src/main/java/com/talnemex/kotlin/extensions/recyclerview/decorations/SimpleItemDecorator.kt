package com.talnemex.kotlin.extensions.recyclerview.decorations

import androidx.annotation.Dimension
import androidx.recyclerview.widget.RecyclerView

/** Space after every item of a list: [LinearEndSpaceDecoration] with no exceptions. */
object SimpleItemDecorator {
    fun setTo(recyclerView: RecyclerView, @Dimension spaceSize: Int) {
        LinearEndSpaceDecoration.setTo(recyclerView, spaceSize, emptySet())
    }
}
