/*
 * Builds the navigation actions that leave the edit profile screen. actionProfileEditToPin wraps a
 * PinTarget with an optional result code and title in a private NavDirections whose Bundle is
 * rebuilt on each read of arguments, while actionSignIn hands off to the graph-wide sign-in
 * action. The private constructor and private action class leave the companion factories as the
 * only way in.
 */
package com.talnemex.smartphone.screens.personal.edit.profile

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.talnemex.smartphone.NavigationGraphDirections
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.personal.security.pin.PinTarget
import java.io.Serializable

class EditProfileFragmentDirections private constructor() {
    private class ActionProfileEditToPin internal constructor(
            val target: PinTarget,
            val resultCode: String? = null,
            val title: String? = null
    ) : NavDirections {

        override val actionId: Int = R.id.actionProfileEditToPin

        override val arguments: Bundle get() {
            val bundle = Bundle()
            // The target goes in as Parcelable if PinTarget implements it, otherwise as
            // Serializable; a type with neither makes each read of arguments throw.
            if (Parcelable::class.java.isAssignableFrom(PinTarget::class.java)) {
                bundle.putParcelable("target", target as Parcelable)
            } else if (Serializable::class.java.isAssignableFrom(PinTarget::class.java)) {
                bundle.putSerializable("target", target as Serializable)
            } else {
                throw UnsupportedOperationException(PinTarget::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
            // Null resultCode and title are still written, so the receiver finds the keys present
            // with null values.
            bundle.putString("resultCode", resultCode)
            bundle.putString("title", title)
            return bundle
        }

        override fun equals(other: Any?): Boolean {
            if(this === other) return true
            if(other !is ActionProfileEditToPin) return false
            if (target != other.target)return false
            if (resultCode != other.resultCode)return false
            if (title != other.title)return false
            return true
        }

        override fun hashCode(): Int {
            val i = target.hashCode()
            // Fields are combined by multiplying by 31, nulls counting as 0; a target hash of 1
            // with both strings null gives (1*31+0)*31+0 = 961.
            val i1 = (i*31) + (resultCode?.hashCode() ?: 0)
            return (i1*31) + (title?.hashCode() ?: 0)
        }

        override fun toString(): String {
            return "ActionProfileEditToPin(target=$target, resultCode=$resultCode, title=$title)"
        }
    }

    companion object {
        fun actionProfileEditToPin(
                target: PinTarget,
                resultCode: String? = null,
                title: String? = null
        ): NavDirections = EditProfileFragmentDirections.ActionProfileEditToPin(target, resultCode, title)

        fun actionSignIn(): NavDirections = NavigationGraphDirections.actionSignIn()
    }
}
