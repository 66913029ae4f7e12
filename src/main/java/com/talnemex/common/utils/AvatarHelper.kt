package com.talnemex.common.utils

import android.content.Context
import android.graphics.Color
import com.talnemex.common.R
import com.talnemex.textdrawable.TextDrawable

object AvatarHelper {
    /**
     * What an avatar shows: its image URL, else the first letter of the name on a round badge,
     * else the placeholder.
     */
    fun getAvatarInfo(context: Context, imageUrl: String?, name: String?): Any = when {
        !imageUrl.isNullOrEmpty() -> imageUrl
        !name.isNullOrEmpty() -> TextDrawable.builder().buildRound(name.take(1).uppercase(), Color.GRAY)
        else -> R.drawable.placeholder
    }
}
