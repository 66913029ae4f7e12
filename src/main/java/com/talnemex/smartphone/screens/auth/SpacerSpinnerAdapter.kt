/*
 * ArrayAdapter for a Spinner whose row count is fixed by size rather than by the list; dropdown
 * rows use the platform's simple dropdown layout.
 */
package com.talnemex.smartphone.screens.auth

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Space
import com.talnemex.smartphone.screens.main.MainActivity

class SpacerSpinnerAdapter(
    activity: MainActivity,
    private val size: Int,
    list: List<String>
) : ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, list) {

    // The selected item is not shown; only the dropdown items are rendered
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return Space(parent.context)
    }

    override fun getCount(): Int {
        // Dropdown rows call getItem for positions below size, so size must not exceed the list's
        // length.
        return size
    }
}
