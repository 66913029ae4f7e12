/*
 * Carries the cards screen's navigation arguments and converts them to and from a Bundle. toBundle
 * writes each field under a fixed key, choosing Parcelable or Serializable storage for CardsType
 * and CardsContext by a runtime interface check. fromBundle reads the same keys back: title, type,
 * cardsContext and content_types are required, while isNavigationPage defaults to false and
 * recommendationContext to null. equals and hashCode are overridden because the data-class
 * defaults compare the contentTypes array by reference.
 */
package com.talnemex.smartphone.screens.cards

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsType
import com.talnemex.common.content.ContentType
import java.io.Serializable

data class CardsFragmentArgs(
    val title: String?,
    val type: CardsType,
    val cardsContext: CardsContext,
    val contentTypes: Array<ContentType>,
    val isNavigationPage: Boolean = false,
    val recommendationContext: String? = null
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("title", this.title)
        result.putBoolean("isNavigationPage", this.isNavigationPage)
        // The check is made on the class, not the value, so every instance takes the same branch.
        // Enums are Serializable, which is why the message accepts an Enum.
        if (Parcelable::class.java.isAssignableFrom(CardsType::class.java)) {
            result.putParcelable("type", this.type as Parcelable)
        } else {
            if (!Serializable::class.java.isAssignableFrom(CardsType::class.java)) {
                throw UnsupportedOperationException(
                    CardsType::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            result.putSerializable("type", this.type as Serializable)
        }
        if (Parcelable::class.java.isAssignableFrom(CardsContext::class.java)) {
            result.putParcelable("cardsContext", this.cardsContext as Parcelable)
        } else {
            if (!Serializable::class.java.isAssignableFrom(CardsContext::class.java)) {
                throw UnsupportedOperationException(
                    CardsContext::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            result.putSerializable("cardsContext", this.cardsContext as Serializable)
        }
        // The snake_case key content_types differs from the other keys, and fromBundle must use
        // the same spelling.
        result.putParcelableArray("content_types", this.contentTypes)
        // A null recommendationContext is still stored as a present key with a null value, and
        // fromBundle reads that back as null.
        result.putString("recommendationContext", this.recommendationContext)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CardsFragmentArgs {
            var title: String?
            var isNavigationPage: Boolean
            var type: CardsType?
            var cardsContext: CardsContext?
            var contentTypes: Array<ContentType>
            var recommendationContext: String?
            bundle.classLoader = CardsFragmentArgs::class.java.classLoader
            // Only the key has to be present. A stored null title is accepted, while a missing key
            // throws IllegalArgumentException from require.
            require(bundle.containsKey("title")) { "Required argument \"title\" is missing and does not have an android:defaultValue" }
            title = bundle.getString("title")
            // Optional arguments fall back to the same defaults as the constructor parameters.
            isNavigationPage = if (bundle.containsKey("isNavigationPage")) {
                bundle.getBoolean("isNavigationPage")
            } else {
                false
            }
            require(bundle.containsKey("type")) { "Required argument \"type\" is missing and does not have an android:defaultValue" }
            if (Parcelable::class.java.isAssignableFrom(CardsType::class.java) || Serializable::class.java.isAssignableFrom(
                    CardsType::class.java
                )
            ) {
                // The untyped get returns whatever was stored. A value of another type throws
                // ClassCastException, and a stored null passes the nullable cast and is then
                // rejected explicitly.
                type = bundle["type"] as CardsType?
                if (type == null) {
                    throw IllegalArgumentException("Argument \"type\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw UnsupportedOperationException(
                    CardsType::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            require(bundle.containsKey("cardsContext")) { "Required argument \"cardsContext\" is missing and does not have an android:defaultValue" }
            if (Parcelable::class.java.isAssignableFrom(CardsContext::class.java) || Serializable::class.java.isAssignableFrom(
                    CardsContext::class.java
                )
            ) {
                cardsContext = bundle["cardsContext"] as CardsContext?
                if (cardsContext == null) {
                    throw IllegalArgumentException("Argument \"cardsContext\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw UnsupportedOperationException(
                    CardsContext::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                )
            }
            require(bundle.containsKey("content_types")) { "Required argument \"content_types\" is missing and does not have an android:defaultValue" }
            val contentParcelables = bundle.getParcelableArray("content_types")
                ?: throw IllegalArgumentException("Argument \"content_types\" is marked as non-null but was passed a null value.")
            // Each element is cast individually because the array read back can be typed
            // Parcelable[] rather than ContentType[], and casting the array as a whole would then
            // fail. A non-ContentType element throws ClassCastException.
            contentTypes = contentParcelables.map { content -> content as ContentType }.toTypedArray()
            recommendationContext = if (bundle.containsKey("recommendationContext")) {
                bundle.getString("recommendationContext")
            } else {
                null
            }
            return CardsFragmentArgs(
                title,
                type,
                cardsContext,
                contentTypes,
                isNavigationPage,
                recommendationContext
            )
        }
    }

    /**
     * contentTypes is compared element by element, so two instances holding separate but equal
     * arrays are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CardsFragmentArgs) return false
        if (title != other.title) return false
        if (type != other.type) return false
        if (cardsContext != other.cardsContext) return false
        if (!contentTypes.contentEquals(other.contentTypes)) return false
        if (isNavigationPage != other.isNavigationPage) return false
        if (recommendationContext != other.recommendationContext) return false
        return true
    }

    /**
     * Uses contentHashCode for the array to stay consistent with equals. Null fields contribute 0
     * and isNavigationPage contributes 1 or 0, each step multiplying the running result by 31.
     */
    override fun hashCode(): Int {
        var result = title?.hashCode() ?: 0
        result = 31 * result + type.hashCode()
        result = 31 * result + cardsContext.hashCode()
        result = 31 * result + contentTypes.contentHashCode()
        result = 31 * result + (if (isNavigationPage) 1 else 0)
        result = 31 * result + (recommendationContext?.hashCode() ?: 0)
        return result
    }
}
