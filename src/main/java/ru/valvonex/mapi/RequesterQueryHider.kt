/*
 * Masks sensitive values in request URLs, query strings and JSON by regex replacement, keeping
 * each parameter name and replacing its value with asterisks.
 */
package ru.valvonex.mapi

import kotlin.text.Regex

object RequesterQueryHider {
    private val SHRINK_ROCKET_MSG: Regex = ("\"ab_tests\":\\[.*?\\]|\"device\":\\{.*?\\}|\"user\":\\{.*?\\}").toRegex()
    /**
     * For "x?a=1&fields=id,name&b=2" this gives "x?a=1&b=2"; a fields parameter at the very end
     * has no trailing & and is left as is.
     */
    private val SHRINK_FIELDS: Regex = "&fields=.*?&".toRegex()

    // Endpoints whose listed query parameters must be masked
    private val mEndPoints = hashMapOf(
        "https://api.videoservice.example/mobileapi/user/login/site/v5/" to arrayOf("password")
    )

    @JvmStatic
    fun getSecureParams(mapiUrl: String, query: String): String {
        // Masking runs in order: endpoint-specific parameters first, then the rocket body shrink,
        // and session last for every URL.
        var query = query
        for ((key, params) in mEndPoints) {
            if (mapiUrl.contains(key)) {
                for (param in params) {
                    query = replaceParam(query, param)
                }
            }
        }
        // Lazy matches stop at the first closing ] or }, and each matched block becomes "..".
        if (mapiUrl.contains("https://rocket.videoservice.example/")) query = SHRINK_ROCKET_MSG.replace(query, "..")
        return replaceParam(query, "session")
    }

    @JvmStatic
    fun shrink(url: String): String = SHRINK_FIELDS.replace(url, "&")

    private fun replaceParam(query: String, param: String): String {
        // "$1" puts back the "name=" group, so only the value is masked.
        return getQueryParamRegex(param).toRegex().replace(query, "\$1" + "*****")
    }

    @JvmStatic
    fun getSecureUrl(mapiUrl: String): String =
        SHRINK_FIELDS.replace(replaceParam(mapiUrl, "session"), "&")


    @JvmStatic
    fun getSecureJsonString(json: String?): String? {
        return json?.replace(
            (getJsonParamRegex("session")).toRegex(),
            "\$1" + "*****"
        )
    }

    private fun getQueryParamRegex(name: String): String {
        // For "session", "a=1&session=abc&b=2" becomes "a=1&session=*****&b=2"; the lookahead
        // leaves the & in place, and a last parameter matches up to the end of the string.
        return "($name=)(.+?(?=&|\$))"
    }

    private fun getJsonParamRegex(name: String): String {
        // For "session", {"session":"abc"} becomes {"session":"*****"}; only quoted string values
        // match.
        return "(\"" + name + "\":\")(.+?(?=\"))"
    }
}
