/*
 * Makes a new, non-reversed LinearLayoutManager on each call: one that scrolls horizontally and
 * one that scrolls vertically.
 */
package com.talnemex.smartphone.util.details

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

object DetailsUtils {

    fun horizontalLayoutManager(context: Context) = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

    fun verticalLayoutManager(context: Context) = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
}
