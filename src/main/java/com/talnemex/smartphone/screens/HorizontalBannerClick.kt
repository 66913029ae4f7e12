/*
 * Opens a tapped middle banner's deeplink after logging a banner-opened event with the banner id
 * and the page id, which is read fresh on each tap.
 */
package com.talnemex.smartphone.screens

import com.talnemex.analytics.Analytics
import com.talnemex.analytics.eventBannerOpened
import com.talnemex.common.content.banners.items.MiddleBannerItem
import com.talnemex.smartphone.screens.main.Router

internal class HorizontalBannerClick(
    private val pageAnalyticId: () -> String,
    private val router: Router
) : (MiddleBannerItem) -> Unit {
    override fun invoke(banner: MiddleBannerItem) {
        // Without a deeplink the tap does nothing, not even analytics.
        banner.deeplink?.let {
            Analytics.sendEvent(
                eventBannerOpened(
                    banner.id,
                    pageAnalyticId(),
                    false
                )
            )
            router.navigate(it)
        }
    }
}
