/*
 * Builds a cache key from a URL: the text before '?', then each query name and its values, both
 * sorted. The sorting means parameter order never changes the key.
 */
package ru.valvonex.mapi.retrofit

import okhttp3.HttpUrl

object CacheKeyGenerator {
    /**
     * Names listed here never enter the key, so requests that differ only in them share a key.
     */
    private val KEYS_NO_ADD = arrayOf("client_time", "user_ab_bucket", "grecaptcha")

    @JvmStatic
    fun getCacheKey(httpUrl: HttpUrl, addSessionInfo: Boolean = false): String {
        val urlStr = httpUrl.toString().run {
            val idx = indexOf('?')
            if (idx > 0) substring(0, idx) else this
        }

        val cacheKey = StringBuilder(urlStr)
        httpUrl.queryParameterNames.sorted().forEach { name ->
            if (KEYS_NO_ADD.contains(name)) return@forEach
            if (!addSessionInfo && "session" == name) return@forEach
            httpUrl.queryParameterValues(name).sortedWith(Comparator { o1, o2 ->
                compareValues(o1, o2)
            }).forEach { value ->
                cacheKey.append(name)
                if (value != null) {
                    cacheKey.append(value)
                }
            }
        }
        return cacheKey.toString()
    }
}
