/*
 * Makes a Material TabLayout give each tab at least an equal share of the offered width before the
 * normal measure pass.
 */
package com.talnemex.common.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.google.android.material.tabs.TabLayout

class AutoMeasurableTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TabLayout(context, attrs, defStyleAttr) {

    // Spreads the available width evenly across the tabs.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Assumes the first child is the ViewGroup holding the tab views; any other child type
        // throws ClassCastException here.
        val tabLayout = getChildAt(0) as ViewGroup
        if (tabLayout.childCount > 0) {
            // Integer division drops the remainder; e.g. 1000 px over 3 tabs gives each a 333 px
            // minimum.
            val minWidth = View.MeasureSpec.getSize(widthMeasureSpec) / tabLayout.childCount
            for (i in 0 until tabLayout.childCount) {
                tabLayout.getChildAt(i).minimumWidth = minWidth
            }
        }
        // Minimums are set first so this same measure pass already uses them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
