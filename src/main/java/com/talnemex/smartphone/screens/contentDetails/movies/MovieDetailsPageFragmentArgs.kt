/*
 * Carries the arguments for the movie details screen: a required id, two optional objects and an
 * autoplay flag. toBundle writes them into a Bundle under fixed string keys, and fromBundle reads
 * the same keys back, so the key names in both methods must stay identical. equals, hashCode and
 * toString all cover the same four fields, so two instances built from equal values compare equal
 * and hash alike.
 */
package com.talnemex.smartphone.screens.contentDetails.movies

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.common.player.RelatedContentContext
import java.io.Serializable

/**
 * Only id is required; the other three parameters have defaults that fromBundle also uses when
 * their keys are absent.
 */
class MovieDetailsPageFragmentArgs(
    val id: String,
    val promoCodeItem: PromoCodeItem? = null,
    val relatedContext: RelatedContentContext? = null,
    val autoplay: Boolean = false
) : NavArgs {

    fun toBundle(): Bundle {
        val __result = Bundle()
        __result.putString("id", this.id)
        // The class checks run at runtime, and Parcelable wins over Serializable. If the type
        // implements neither, the key is not written at all, and fromBundle then returns null for
        // it.
        if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            __result.putParcelable("promoCodeItem", this.promoCodeItem as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
            __result.putSerializable("promoCodeItem", this.promoCodeItem as Serializable?)
        }
        if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
            __result.putParcelable("relatedContext", this.relatedContext as Parcelable?)
        } else if (Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
            __result.putSerializable("relatedContext", this.relatedContext as Serializable?)
        }
        __result.putBoolean("autoplay", this.autoplay)
        return __result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MovieDetailsPageFragmentArgs) return false

        if (id != other.id) return false
        if (promoCodeItem != other.promoCodeItem) return false
        if (relatedContext != other.relatedContext) return false
        if (autoplay != other.autoplay) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        // A null field contributes 0, and each step multiplies the running value by 31 before
        // adding the next field. For example, autoplay adds 1 at the last step when true and 0
        // when false.
        result = 31 * result + (promoCodeItem?.hashCode() ?: 0)
        result = 31 * result + (relatedContext?.hashCode() ?: 0)
        result = 31 * result + (if (autoplay) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "MovieDetailsPageFragmentArgs(" +
                "id=$id, " +
                "promoCodeItem=$promoCodeItem, " +
                "relatedContext=$relatedContext, " +
                "autoplay=$autoplay)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(__bundle: Bundle): MovieDetailsPageFragmentArgs {
            // Setting the class loader before any read lets the Bundle rebuild the object values
            // using this app's classes.
            __bundle.classLoader = MovieDetailsPageFragmentArgs::class.java.classLoader
            val id: String
            // A missing id key and an id stored as null both throw IllegalArgumentException, so
            // callers must always supply a non-null id.
            if (__bundle.containsKey("id")) {
                id = __bundle.getString("id") ?:
                        throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            val promoCodeItem : PromoCodeItem?
            if (__bundle.containsKey("promoCodeItem")) {
                // The type check runs only when the key is present. If the stored value is not a
                // PromoCodeItem, the cast throws ClassCastException.
                if (Parcelable::class.java.isAssignableFrom(PromoCodeItem::class.java) ||
                    Serializable::class.java.isAssignableFrom(PromoCodeItem::class.java)) {
                    promoCodeItem = __bundle.get("promoCodeItem") as PromoCodeItem?
                } else {
                    throw UnsupportedOperationException(PromoCodeItem::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                promoCodeItem = null
            }
            val relatedContext : RelatedContentContext?
            if (__bundle.containsKey("relatedContext")) {
                if (Parcelable::class.java.isAssignableFrom(RelatedContentContext::class.java) ||
                    Serializable::class.java.isAssignableFrom(RelatedContentContext::class.java)) {
                    relatedContext = __bundle.get("relatedContext") as RelatedContentContext?
                } else {
                    throw UnsupportedOperationException(RelatedContentContext::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                relatedContext = null
            }
            val autoplay : Boolean
            if (__bundle.containsKey("autoplay")) {
                // An absent key gives false, the same as the constructor default.
                autoplay = __bundle.getBoolean("autoplay")
            } else {
                autoplay = false
            }
            return MovieDetailsPageFragmentArgs(id, promoCodeItem, relatedContext, autoplay)
        }
    }
}
