/*
 * Avatar load models. The subtype picks the loader: Local kinds are drawn on the device, and
 * Remote.Web is fetched from its URL.
 */
package com.talnemex.glide.modelLoaders

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

sealed class AvatarInfo {
    sealed class Remote : AvatarInfo() {
        data class Web(val url: String) : Remote()
    }

    sealed class Local : AvatarInfo() {
        data class Resource(@DrawableRes val id: Int, @ColorInt val tint: Int) : Local()
        data class FirstLetter(val name: String, @ColorInt val letterColor: Int, @ColorInt val backgroundColor: Int) : Local()
    }
}
