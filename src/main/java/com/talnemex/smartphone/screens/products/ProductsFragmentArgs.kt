/*
 * Carries the two navigation arguments of the products screen and converts them to and from a
 * Bundle under the keys pageId and isNavigationPage. A missing key falls back to the same default
 * as the constructor.
 */
package com.talnemex.smartphone.screens.products

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProductsFragmentArgs(
    val pageId: String? = null,
    val isNavigationPage: Boolean = false
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("pageId", this.pageId)
        result.putBoolean("isNavigationPage", this.isNavigationPage)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProductsFragmentArgs {
            // The class loader is set before any value is read, so the Bundle unparcels its
            // contents with this app's classes.
            bundle.classLoader = ProductsFragmentArgs::class.java.classLoader
            return ProductsFragmentArgs(
                if (bundle.containsKey("pageId")) {
                    bundle.getString("pageId")
                } else {
                    null
                },
                if (bundle.containsKey("isNavigationPage")) {
                    bundle.getBoolean("isNavigationPage")
                } else {
                    false
                }
            )
        }
    }
}
