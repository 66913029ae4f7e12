/*
 * Gives Glide a load for any local avatar, keyed by the model itself, so models with equal fields
 * share one key. The width becomes the side of the square, and the height is ignored.
 */
package com.talnemex.glide.modelLoaders

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey

class AvatarLocalModelLoader(
    private val context: Context
) : ModelLoader<AvatarInfo.Local, Drawable> {
    override fun buildLoadData(
        model: AvatarInfo.Local,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<Drawable> =
        ModelLoader.LoadData(
            ObjectKey(model),
            AvatarLocalDataFetcher(context, model, width)
        )

    override fun handles(model: AvatarInfo.Local): Boolean = true
}
