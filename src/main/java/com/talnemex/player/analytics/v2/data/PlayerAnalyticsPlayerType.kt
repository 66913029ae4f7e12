/*
 * Lists player implementations, each paired with the identifier string held in value.
 */
package com.talnemex.player.analytics.v2.data

enum class PlayerAnalyticsPlayerType(val value: String) {
    WIDEVINE("talnemex_drm_wv"),
    VM("talnemex_vm"),
    OMX("talnemex_omx"),
    NATIVE("native"),
}
