/*
 * Glide uses this factory to create local avatar loaders. Each build returns a new loader bound to
 * the stored context, and teardown has nothing to release.
 */
package com.talnemex.glide.modelLoaders

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory

class AvatarLocalModelLoaderFactory(
    private val context: Context
) : ModelLoaderFactory<AvatarInfo.Local, Drawable> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<AvatarInfo.Local, Drawable> {
        return AvatarLocalModelLoader(context)
    }

    override fun teardown() = Unit
}
