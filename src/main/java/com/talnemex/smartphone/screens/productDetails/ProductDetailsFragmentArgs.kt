/*
 * Holds the navigation arguments for the product-details screen and converts them to and from a
 * Bundle under the keys "productId" and "readOnly". toBundle writes both values. fromBundle reads
 * them back, requires a non-null productId and falls back to false when readOnly is absent, so a
 * bundle made by toBundle yields an equal instance. equals and hashCode both compare the two
 * properties, so instances holding the same values match.
 */
package com.talnemex.smartphone.screens.productDetails

import android.os.Bundle
import androidx.navigation.NavArgs

class ProductDetailsFragmentArgs(
    val productId: String,
    val readOnly: Boolean = false
) : NavArgs {

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val __result = Bundle()
        __result.putString("productId", this.productId)
        __result.putBoolean("readOnly", this.readOnly)
        return __result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || this::class != other::class) return false

        other as ProductDetailsFragmentArgs

        if (productId != other.productId) return false
        if (readOnly != other.readOnly) return false

        return true
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun hashCode(): Int {
        var result = productId.hashCode()
        // Folds readOnly into the productId hash: for the same id with hash h, readOnly=true gives
        // 31*h+1 and false gives 31*h.
        result = 31 * result + (if (readOnly) 1 else 0)
        return result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    override fun toString(): String {
        return "ProductDetailsFragmentArgs(productId=$productId, readOnly=$readOnly)"
    }

    companion object {
        @Suppress("CAST_NEVER_SUCCEEDS")
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProductDetailsFragmentArgs {
            // Sets this class's loader on the bundle before any value is read from it.
            bundle.classLoader = ProductDetailsFragmentArgs::class.java.classLoader
            val __productId : String?
            if (bundle.containsKey("productId")) {
                __productId = bundle.getString("productId")
                // A key that is present with a null value is rejected separately from a missing
                // key; both cases throw IllegalArgumentException.
                if (__productId == null) {
                    throw IllegalArgumentException("Argument \"productId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw java.lang.IllegalArgumentException("Required argument \"productId\" is missing and does not have an android:defaultValue")
            }
            val __readOnly : Boolean
            // readOnly is optional; an absent key yields false, matching the constructor default.
            if (bundle.containsKey("readOnly")) {
                __readOnly = bundle.getBoolean("readOnly")
            } else {
                __readOnly = false
            }
            return ProductDetailsFragmentArgs(__productId, __readOnly)
        }
    }
}
