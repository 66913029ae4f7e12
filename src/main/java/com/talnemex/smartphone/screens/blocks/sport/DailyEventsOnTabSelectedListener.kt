/*
 * Greys out the second line of a tab's text while the tab is unselected. When selection changes,
 * the tab's TextView text is read back as a plain string and rebuilt through updateTitle, so any
 * colour from an earlier state is dropped. Reselection changes nothing.
 */
package com.talnemex.smartphone.screens.blocks.sport

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.talnemex.common.TvApplication
import com.talnemex.smartphone.R

class DailyEventsOnTabSelectedListener : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab) {
        // Only tabs whose custom view is a TextView are touched; other tabs are left as they are.
        tab.customView?.let { it as? TextView }?.let { textView ->
            textView.text = updateTitle(textView.text.toString(), selected = true)
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
        tab.customView?.let { it as? TextView }?.let { textView ->
            textView.text = updateTitle(textView.text.toString(), selected = false)
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab) {}

    companion object {
        /**
         * A selected title stays plain; otherwise everything from the first newline to the end
         * gets the medium-emphasis colour, so for "Mon\n12" the span covers indices 3 to 6, and a
         * title without a newline is returned unchanged.
         */
        fun updateTitle(title: String, selected: Boolean): CharSequence {
            if (selected) return title
            val indexOfSpecial = title.indexOf('\n')
            if (indexOfSpecial == -1) return title

            return SpannableStringBuilder(title).apply {
                val spanColor = TvApplication.instance.resources.getColor(R.color.on_surface_emphasis_medium)
                setSpan(ForegroundColorSpan(spanColor), indexOfSpecial, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

    }
}
