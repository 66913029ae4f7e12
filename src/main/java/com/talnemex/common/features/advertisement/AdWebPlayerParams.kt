/*
 * Bundles the settings a web ad player needs (ad URL, ad count, prepare-time limit, optional proxy
 * and playback flags) into one serializable value for handing between components.
 */
package com.talnemex.common.features.advertisement

import com.talnemex.advertisement.AdSettings

import java.io.Serializable

data class AdWebPlayerParams(
    val url: String,
    val count: Int,
    val maxPrepareTime: Long,
    val proxyUrl: String?,
    val showDisableAds: Boolean,
    val bufferingSpinner: Boolean = false,
    val assistedAutoplay: Boolean = true,
    val disableVPAID: Boolean = false,
    val urlParams: UrlParams = UrlParams()
) : Serializable {
    /**
     * Each default is read from AdSettings at construction time, so an instance made without
     * arguments takes whatever width and height templates the settings hold at that moment.
     */
    data class UrlParams(
        val replaceWidth: String = AdSettings.getInstance().widthTemplate,
        val replaceHeight: String = AdSettings.getInstance().heightTemplate
    ) : Serializable
}
