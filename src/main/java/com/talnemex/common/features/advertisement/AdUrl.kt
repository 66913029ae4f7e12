/*
 * Holds a nullable ad URL and a nullable external-browser flag, serializable, with equality based
 * on both fields.
 */
package com.talnemex.common.features.advertisement

import java.io.Serializable

class AdUrl : Serializable {
    /**
     * Setters are private, so only this class can change either field.
     */
    var url: String? = null
        private set
    var useExternalBrowser: Boolean? = null
        private set

    override fun toString(): String {
        return "AdUrl(url=$url, useExternalBrowser=$useExternalBrowser)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AdUrl) return false

        if (url != other.url) return false
        if (useExternalBrowser != other.useExternalBrowser) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field hashes to 0, so with both fields null the result is 31*0+0 = 0.
        var result = url?.hashCode() ?: 0
        result = 31 * result + (useExternalBrowser?.hashCode() ?: 0)
        return result
    }
}
