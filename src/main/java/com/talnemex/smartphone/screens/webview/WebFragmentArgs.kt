/*
 * Holds the navigation argument pageId and converts it to and from a Bundle under the key
 * "pageId". fromBundle throws IllegalArgumentException when the key is missing or holds null.
 * Equality and hash code depend on pageId alone.
 */
package com.talnemex.smartphone.screens.webview

import android.os.Bundle
import androidx.navigation.NavArgs

class WebFragmentArgs(
    val pageId: String
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("pageId", this.pageId)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebFragmentArgs) return false
        if (pageId != other.pageId) return false
        return true
    }

    override fun hashCode(): Int {
        return pageId.hashCode()
    }

    override fun toString(): String {
        return "WebFragmentArgs(pageId=$pageId)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): WebFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.setClassLoader(WebFragmentArgs::class.java.classLoader)
            val __pageId : String?
            if (bundle.containsKey("pageId")) {
                __pageId = bundle.getString("pageId")
                if (__pageId == null) {
                    throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"pageId\" is missing and does not have an android:defaultValue")
            }
            return WebFragmentArgs(__pageId)
        }
    }
}
