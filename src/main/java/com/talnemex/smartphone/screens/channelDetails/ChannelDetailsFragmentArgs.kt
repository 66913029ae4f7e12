/*
 * Carries the channel details screen's arguments through a Bundle, following the Navigation
 * NavArgs pattern. toBundle writes id, relatedContext and autoplay under their own names as keys,
 * and fromBundle reads the same keys back. The two must therefore change together when an argument
 * is added or renamed. Only id is required; the others fall back to null and false.
 */
package com.talnemex.smartphone.screens.channelDetails

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.player.RelatedContentContext
import java.io.Serializable

data class ChannelDetailsFragmentArgs(
    val id: String,
    val relatedContext: RelatedContentContext? = null,
    val autoplay: Boolean = false,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("id", id)
        // RelatedContentContext decides how the value is stored: as a Parcelable, or otherwise as
        // a Serializable. If it implements neither, the key is not written and fromBundle later
        // yields null.
        if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
            result.putParcelable("relatedContext", relatedContext as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
            result.putSerializable("relatedContext", relatedContext as Serializable?)
        }
        result.putBoolean("autoplay", autoplay)
        return result
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ChannelDetailsFragmentArgs {
            // Setting the class loader lets the bundle unmarshal a parcelled RelatedContentContext
            // from this app's classes.
            bundle.classLoader = ChannelDetailsFragmentArgs::class.java.classLoader
            val __id: String?
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id")
                // A key that is present but holds null is rejected just like a missing key, only
                // with a different message.
                if (__id == null) {
                    throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            val __relatedContext: RelatedContentContext?
            if (bundle.containsKey("relatedContext")) {
                if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java) ||
                    Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)
                ) {
                    // If a value of another type is stored under this key, the cast throws
                    // ClassCastException.
                    __relatedContext = bundle.get("relatedContext") as RelatedContentContext?
                } else {
                    throw UnsupportedOperationException(
                        RelatedContentContext::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                __relatedContext = null
            }
            // A missing key gives false, the same default as the constructor, so an omitted flag
            // never starts playback.
            val __autoplay: Boolean = if (bundle.containsKey("autoplay")) {
                bundle.getBoolean("autoplay")
            } else {
                false
            }
            return ChannelDetailsFragmentArgs(
                id = __id,
                relatedContext = __relatedContext,
                autoplay = __autoplay
            )
        }
    }
}
