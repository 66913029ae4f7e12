package com.talnemex.glide.transitions

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory

/** A fade-in of the loaded image, cross-faded from the placeholder when there is one. */
object RevisedCrossFadeFactory {
    fun newTransition(durationMillis: Int, placeholder: Drawable?): DrawableTransitionOptions =
        DrawableTransitionOptions.with(
            DrawableCrossFadeFactory.Builder(durationMillis).setCrossFadeEnabled(placeholder != null).build()
        )
}
