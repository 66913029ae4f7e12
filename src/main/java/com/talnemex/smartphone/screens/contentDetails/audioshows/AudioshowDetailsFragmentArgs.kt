/*
 * Holds the audioshow details screen's three navigation arguments and converts them to and from a
 * Bundle under the keys "id", "partId" and "autoplay". fromBundle uses the constructor defaults
 * (null, null, false) for any missing key, so toBundle followed by fromBundle gives an equal
 * instance. equals, hashCode and toString cover all three fields, as a data class would.
 */
package com.talnemex.smartphone.screens.contentDetails.audioshows

import android.os.Bundle
import androidx.navigation.NavArgs

class AudioshowDetailsFragmentArgs(
    val id: String? = null,
    val partId: String? = null,
    val autoplay: Boolean = false,
) : NavArgs {
    fun toBundle(): Bundle {
        val result = Bundle()
        result.putString("id", this.id)
        result.putString("partId", this.partId)
        result.putBoolean("autoplay", this.autoplay)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioshowDetailsFragmentArgs) return false
        if (id != other.id) return false
        if (partId != other.partId) return false
        if (autoplay != other.autoplay) return false
        return true
    }

    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (partId?.hashCode() ?: 0)
        // Null strings and false each add 0, so an instance with all defaults hashes to 0 (0*31+0,
        // then 0*31+0, then 0*31+0).
        result = 31 * result + (if (autoplay) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "AudioshowDetailsFragmentArgs(id=$id, partId=$partId, autoplay=$autoplay)"
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AudioshowDetailsFragmentArgs {
            // Sets the bundle's class loader to this class's loader before any value is read.
            bundle.classLoader = AudioshowDetailsFragmentArgs::class.java.classLoader
            val __id : String?
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id")
            } else {
                __id = null
            }
            val __partId : String?
            if (bundle.containsKey("partId")) {
                __partId = bundle.getString("partId")
            } else {
                __partId = null
            }
            val __autoplay : Boolean
            // An absent key falls back to false, the same default the constructor uses.
            if (bundle.containsKey("autoplay")) {
                __autoplay = bundle.getBoolean("autoplay")
            } else {
                __autoplay = false
            }
            return AudioshowDetailsFragmentArgs(__id, __partId, __autoplay)
        }
    }
}
