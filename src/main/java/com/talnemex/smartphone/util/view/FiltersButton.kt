package com.talnemex.smartphone.util.view

import android.content.Context
import android.view.View
import androidx.core.view.isVisible
import com.talnemex.common.content.filters.items.CollectionFiltersItem

/**
 * The filters button shows only while the screen has groups of filters to offer.
 */
@Suppress("UNUSED_PARAMETER")
fun View.setupForFiltersInFragment(context: Context?, isNavigationPage: Boolean, filters: CollectionFiltersItem?) {
    isVisible = filters?.hasGroupFilters() == true
}
