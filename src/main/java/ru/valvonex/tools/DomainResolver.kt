/*
 * Rewrites a URL from either known domain to the matching domain of the current pair, unless
 * UI-test mode is on. With the initial pair, "valvonex.ru/" maps to itself and "tivision.ru/" maps
 * to itself, so URLs pass through unchanged.
 */
package ru.valvonex.tools

import ru.valvonex.constants.GeneralConstants

@Suppress("MemberVisibilityCanBePrivate", "unused")
object DomainResolver {
    private var mDomains = arrayOf(
        "valvonex.ru/" to "tivision.ru/",
        "ivicdn.tv/" to "tivision.tv/",
        "ivicdn.com/" to "tivision.com/",
    )
    /**
     * Volatile, so a pair swapped on one thread is seen by the others.
     */
    @Volatile
    private var mCurrDomainPair: Pair<String, String> = mDomains.first()

    // Заменяет первое вхождение домена на домен из текущей пары
    @JvmStatic
    fun replaceDomain(url: String): String {
        if (!GeneralConstants.DevelopOptions.sIsUiTests) {
            // "valvonex.ru/" is checked first, so a URL that holds both domains gets only that one
            // replaced, and only at its first occurrence.
            if (url.contains("valvonex.ru/")) {
                return url.replaceFirst("valvonex.ru/", mCurrDomainPair.first)
            } else if (url.contains("tivision.ru/")) {
                return url.replaceFirst("tivision.ru/", mCurrDomainPair.second)
            }
        }

        return url
    }
}
