/*
 * Carries the arguments of a blocks page through navigation. toBundle writes pageId and
 * isNavigationPage under those same key strings, and fromBundle reads them back, so the keys in
 * both places must stay in step. Equality and hash code take both fields into account.
 */
package com.talnemex.smartphone.screens.blocks

import android.os.Bundle
import androidx.navigation.NavArgs

class BlocksPageFragmentArgs(
    val pageId: String,
    val isNavigationPage: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        return Bundle().apply {
            this.putString("pageId", this@BlocksPageFragmentArgs.pageId)
            this.putBoolean("isNavigationPage", this@BlocksPageFragmentArgs.isNavigationPage)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BlocksPageFragmentArgs) return false

        if (pageId != other.pageId) return false
        if (isNavigationPage != other.isNavigationPage) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pageId.hashCode()
        // The flag adds 1 or 0 to 31 times the pageId hash, so two args with the same pageId but
        // different flags hash differently.
        result = 31 * result + if (isNavigationPage) 1 else 0
        return result
    }

    override fun toString(): String {
        return "BlocksPageFragmentArgs(pageId=$pageId, isNavigationPage=$isNavigationPage)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): BlocksPageFragmentArgs {
            // The class loader is set on the bundle before any value is read from it.
            bundle.classLoader = BlocksPageFragmentArgs::class.java.classLoader
            val __pageId : String
            if (bundle.containsKey("pageId")) {
                // A bundle that holds the key with a null value is rejected, just like a bundle
                // without the key.
                __pageId = bundle.getString("pageId") ?: throw IllegalArgumentException("Argument \"pageId\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"pageId\" is missing and does not have an android:defaultValue")
            }
            val __isNavigationPage : Boolean
            if (bundle.containsKey("isNavigationPage")) {
                __isNavigationPage = bundle.getBoolean("isNavigationPage")
            } else {
                // An absent flag falls back to false, the same default the constructor uses.
                __isNavigationPage = false
            }
            return BlocksPageFragmentArgs(__pageId, __isNavigationPage)
        }
    }
}
