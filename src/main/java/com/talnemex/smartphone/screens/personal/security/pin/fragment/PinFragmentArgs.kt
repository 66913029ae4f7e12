/*
 * Carries the PIN screen's arguments and moves them in and out of an Android Bundle under the keys
 * "target", "resultCode" and "title". toBundle writes them and the companion's fromBundle reads
 * them back, so both must agree on the keys and on how target is stored. target is required and
 * must be Parcelable or Serializable. resultCode and title may be null and read back as null when
 * their key is absent.
 */
package com.talnemex.smartphone.screens.personal.security.pin.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.talnemex.smartphone.screens.personal.security.pin.PinTarget
import java.io.Serializable

class PinFragmentArgs(
    val target: PinTarget,
    val resultCode: String?,
    val title: String?,
) : NavArgs {


    @Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
    fun toBundle(): Bundle {
        val result = Bundle()
        // The type check runs on the PinTarget class, not on the instance, so every call takes the
        // same branch; if PinTarget is neither Parcelable nor Serializable, every call throws.
        if (Parcelable::class.java.isAssignableFrom(PinTarget::class.java)) {
            result.putParcelable("target", this.target as Parcelable)
        } else if (Serializable::class.java.isAssignableFrom(PinTarget::class.java)) {
            result.putSerializable("target", this.target as Serializable)
        } else {
            throw UnsupportedOperationException(PinTarget::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A null resultCode or title is stored as a null entry, so fromBundle reads it back as
        // null.
        result.putString("resultCode", this.resultCode)
        result.putString("title", this.title)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PinFragmentArgs) return false

        if (target != other.target) return false
        if (resultCode != other.resultCode) return false
        if (title != other.title) return false
        return true
    }

    /**
     * Null fields add 0 to the hash, so two args that differ only in a null versus a string whose
     * hash is 0 collide; equals still tells them apart.
     */
    override fun hashCode(): Int {
        var result = target.hashCode()
        result = 31 * result + (resultCode?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PinFragmentArgs(target=$target, resultCode=$resultCode, title=$title)"
    }


    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PinFragmentArgs {
            // Setting the class loader before any read lets the bundle rebuild target with this
            // app's classes.
            bundle.classLoader = PinFragmentArgs::class.java.classLoader
            val __target : PinTarget
            if (bundle.containsKey("target")) {
                if (Parcelable::class.java.isAssignableFrom(PinTarget::class.java) || Serializable::class.java.isAssignableFrom(
                        PinTarget::class.java
                    )
                ) {
                    // A key that is present but holds null is rejected just like a missing key, so
                    // target is never null after this.
                    __target = bundle.get("target") as PinTarget?
                        ?: throw IllegalArgumentException("Argument \"target\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(
                        PinTarget::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            } else {
                throw IllegalArgumentException("Required argument \"target\" is missing and does not have an android:defaultValue")
            }
            // For the optional values, a missing key and a stored null both give null.
            val __resultCode : String?
            if (bundle.containsKey("resultCode")) {
                __resultCode = bundle.getString("resultCode")
            } else {
                __resultCode = null
            }
            val __title : String?
            if (bundle.containsKey("title")) {
                __title = bundle.getString("title")
            } else {
                __title = null
            }
            return PinFragmentArgs(__target, __resultCode, __title)
        }
    }
}
