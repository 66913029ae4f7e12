/*
 * Click callback for page items that hands the tapped page to the router's page navigation.
 */
package com.talnemex.smartphone.screens

import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.smartphone.screens.main.Router

class PageNavigator(
    private val router: Router
) : (PageItem) -> Unit {
    override fun invoke(page: PageItem) {
        router.navigateByPage(page)
    }
}
