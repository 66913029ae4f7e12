/*
 * Holds the program-details navigation arguments and moves them to and from a Bundle under the
 * keys "id", "channelId" and "autoplay"; only id is required.
 */
package com.talnemex.smartphone.screens.programDetails

import android.os.Bundle
import androidx.navigation.NavArgs

data class ProgramDetailsFragmentArgs(
    val id: String,
    val channelId: String? = null,
    val autoplay: Boolean = false
) : NavArgs {
    @Suppress("CAST_NULL_TO_NON_NULL_TYPE")
    fun toBundle(): Bundle = Bundle().apply {
        putString("id", this@ProgramDetailsFragmentArgs.id)
        putString("channelId", this@ProgramDetailsFragmentArgs.channelId)
        putBoolean("autoplay", this@ProgramDetailsFragmentArgs.autoplay)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ProgramDetailsFragmentArgs {
            // Set before any read, so the Bundle unparcels with this class's loader.
            bundle.classLoader = ProgramDetailsFragmentArgs::class.java.classLoader
            // id fails in two ways, both with IllegalArgumentException: the key is absent, or it
            // is present but holds null.
            val __id : String?
            if (bundle.containsKey("id")) {
                __id = bundle.getString("id")
                if (__id == null) {
                    throw IllegalArgumentException("Argument \"id\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"id\" is missing and does not have an android:defaultValue")
            }
            // An absent key and a stored null both give a null channelId.
            val __channelId : String?
            if (bundle.containsKey("channelId")) {
                __channelId = bundle.getString("channelId")
            } else {
                __channelId = null
            }
            val __autoplay : Boolean
            // Without the key, autoplay defaults to false, the same default the constructor
            // declares.
            if (bundle.containsKey("autoplay")) {
                __autoplay = bundle.getBoolean("autoplay")
            } else {
                __autoplay = false
            }
            return ProgramDetailsFragmentArgs(__id, __channelId, __autoplay)
        }
    }
}
