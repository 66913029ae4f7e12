/*
 * Returns true if the list can scroll up (-1) or down (1), and false for a list that fits fully on
 * screen.
 */
package com.talnemex.smartphone.screens.personal.account.profiles

import androidx.recyclerview.widget.RecyclerView

internal object ProfilesCanScrollCheck : (RecyclerView) -> Boolean {

    override fun invoke(view: RecyclerView): Boolean =
        view.canScrollVertically(-1) || view.canScrollVertically(1)
}
