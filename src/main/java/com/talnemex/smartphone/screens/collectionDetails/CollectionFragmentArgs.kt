/*
 * Carries the collection details screen's navigation arguments between a Bundle and a typed value.
 * toBundle writes collectionId as a string and writes the collection as Parcelable or
 * Serializable, whichever CardCollection implements. fromBundle reads the same keys back, so the
 * key strings in both methods must stay in step.
 */
package com.talnemex.smartphone.screens.collectionDetails

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.content.cardCollection.CardCollection
import java.io.Serializable

data class CollectionFragmentArgs(
    val collectionId: String?,
    val collection: CardCollection?,
) : NavArgs {
    fun toBundle(): Bundle {
        val __result = Bundle()
        __result.putString("collectionId", this.`collectionId`)
        // If CardCollection implements neither interface, the collection key is not written at
        // all, and fromBundle then returns null for it.
        if (Parcelable::class.java.isAssignableFrom(CardCollection::class.java)) {
            __result.putParcelable("collection", this.`collection` as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(CardCollection::class.java)) {
            __result.putSerializable("collection", this.`collection` as Serializable?)
        }
        return __result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): CollectionFragmentArgs {
            // Sets the class loader so that the stored CardCollection object can be resolved when
            // it is read back.
            bundle.classLoader = CollectionFragmentArgs::class.java.classLoader
            // The collectionId key must be present, although its value may be null. A bundle
            // without the key throws, even though the property is nullable.
            val __collectionId : String?
            if (bundle.containsKey("collectionId")) {
                __collectionId = bundle.getString("collectionId")
            } else {
                throw IllegalArgumentException("Required argument \"collectionId\" is missing and does not have an android:defaultValue")
            }
            val __collection : CardCollection?
            if (bundle.containsKey("collection")) {
                if (Parcelable::class.java.isAssignableFrom(CardCollection::class.java) ||
                        Serializable::class.java.isAssignableFrom(CardCollection::class.java)) {
                    __collection = bundle.get("collection") as CardCollection?
                } else {
                    throw UnsupportedOperationException(CardCollection::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // A missing collection key is allowed here and gives null, unlike collectionId.
                __collection = null
            }
            return CollectionFragmentArgs(__collectionId, __collection)
        }
    }
}
