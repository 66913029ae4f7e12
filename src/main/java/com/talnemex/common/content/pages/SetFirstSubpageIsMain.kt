/*
 * Copies a navigation page with its first subpage flagged as index page; others unchanged.
 */
package com.talnemex.common.content.pages

import com.talnemex.common.content.pages.dtos.PageItem

fun PageItem.Navigation.setFirstSubpageIsMain() = copy(
    subpages = subpages.mapIndexed { index, item ->
        if (index == 0) {
            item.setIndexPage(true)
        } else {
            item
        }
    }
)
