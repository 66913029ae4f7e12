/*
 * Maps raw section strings to section constants with title resources, and never fails: anything
 * unmatched becomes OTHER.
 */
package com.talnemex.common.content.faq

import com.talnemex.common.R

enum class FaqSection(val value: String, val titleRes: Int) {
    /**
     * OTHER is matched by "general" and is also the fallback that parse returns.
     */
    OTHER("general", R.string.faq_general),
    MAIN("main", R.string.faq_main),
    CONTENT("content", R.string.faq_content),
    PAYMENTS("payments", R.string.faq_payments),
    CONTACTS("contacts", R.string.faq_contacts),
    APPLE_TV("apple_tv", R.string.faq_apple_tv),
    ANDROID_TV("android_tv", R.string.faq_android_tv);

    companion object {
        fun parse(section: String?): FaqSection {
            return FaqSection.values().firstOrNull { it.value == section } ?: FaqSection.OTHER
        }
    }
}
