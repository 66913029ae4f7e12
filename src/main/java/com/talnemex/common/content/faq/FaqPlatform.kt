/*
 * Maps raw platform strings to constants that each carry a title string resource.
 */
package com.talnemex.common.content.faq

import com.talnemex.common.R

enum class FaqPlatform(val value: String, val titleRes: Int) {
    ANDROID("android", R.string.faq_android),
    IOS("ios", R.string.faq_ios),
    DESKTOP("desktop", R.string.faq_desktop),
    SMART_TV("smart_tv", R.string.faq_smart_tv),
    WINDOWS_PHONE("windows_phone", R.string.faq_windows_phone);

    companion object {
        fun parse(platform: String?): FaqPlatform? {
            // Unknown or null input matches no constant and yields null.
            return values().firstOrNull { it.value == platform }
        }
    }
}
