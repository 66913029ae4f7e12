/*
 * Handles a banner tap: if the banner has a deeplink, it sends a banner-opened analytics event for
 * the current page and then routes to that deeplink.
 */
package com.talnemex.smartphone.screens

import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventBannerOpened
import com.talnemex.common.content.banners.v1.BannerV1Item
import com.talnemex.smartphone.screens.main.Router

class BannerClickHandler(
    private val pageAnalyticId: () -> String,
    private val router: Router
) : (BannerV1Item) -> Unit {
    override fun invoke(item: BannerV1Item) {
        // Banners without a deeplink are ignored, so neither analytics nor navigation happens for
        // them.
        item.deeplink?.let { deeplink ->
            Analytics.sendEvent(
                eventBannerOpened(
                    item.id,
                    pageAnalyticId(),
                    false
                )
            )
            // Navigation follows the event send, so the event is issued before the screen changes.
            router.navigate(deeplink)
        }
    }
}
