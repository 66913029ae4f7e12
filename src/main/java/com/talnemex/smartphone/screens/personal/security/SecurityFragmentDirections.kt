/*
 * Builds the navigation action from the security screen to the PIN screen. The companion factory
 * returns a private NavDirections. Its arguments getter packs the target and the two optional
 * strings into a fresh Bundle under the keys "target", "resultCode" and "title". Value-based
 * equals and hashCode make two actions with the same fields compare equal.
 */
package com.talnemex.smartphone.screens.personal.security

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.personal.security.pin.PinTarget
import java.io.Serializable

class SecurityFragmentDirections private constructor() {
    private class ActionSecurityToPin(
        private val target: PinTarget,
        private val resultCode: String?,
        private val title: String?,
    ) : NavDirections {
        override val actionId: Int = R.id.actionSecurityToPin

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // PinTarget is a Parcelable enum, so this first branch is the one taken. Enums are
                // also Serializable, so the second branch would match too.
                if (Parcelable::class.java.isAssignableFrom(PinTarget::class.java)) {
                    result.putParcelable("target", this.target)
                } else if (Serializable::class.java.isAssignableFrom(PinTarget::class.java)) {
                    result.putSerializable("target", this.target)
                } else {
                    throw UnsupportedOperationException(
                        PinTarget::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                // A null string is stored as a null value, so both keys are present in the bundle
                // either way.
                result.putString("resultCode", this.resultCode)
                result.putString("title", this.title)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing runtime classes means only another ActionSecurityToPin can be equal.
            if (other == null || this::class != other::class) return false

            other as ActionSecurityToPin

            if (target != other.target) return false
            if (resultCode != other.resultCode) return false
            if (title != other.title) return false

            return true
        }

        override fun hashCode(): Int {
            var result = target.hashCode()
            // A null string hashes to 0 here. With both strings null, the result is 31 * 31 *
            // target.hashCode().
            result = 31 * result + resultCode.hashCode()
            result = 31 * result + title.hashCode()
            return result
        }

        override fun toString(): String {
            return "ActionSecurityToPin(" +
                    "target=$target, " +
                    "resultCode=$resultCode, " +
                    "title=$title)"
        }
    }

    companion object {
        /**
         * resultCode and title default to null when omitted.
         */
        fun actionSecurityToPin(
            target: PinTarget,
            resultCode: String? = null,
            title: String? = null,
        ): NavDirections = ActionSecurityToPin(target, resultCode, title)
    }
}
