/*
 * Wraps the loader that Glide assembles from every registered String-to-InputStream loader, so
 * avatar URLs follow the same path as string URLs.
 */
package com.talnemex.glide.modelLoaders

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class AvatarRemoteModelLoaderFactory : ModelLoaderFactory<AvatarInfo.Remote.Web, InputStream> {
    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<AvatarInfo.Remote.Web, InputStream> {
        return AvatarRemoteModelLoader(multiFactory.build(String::class.java, InputStream::class.java))
    }

    override fun teardown() = Unit
}
