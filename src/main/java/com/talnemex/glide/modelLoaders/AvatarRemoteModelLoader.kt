/*
 * Makes a web avatar load like a plain string URL. buildLoadData hands the url to the delegate
 * string loader and returns whatever it returns, null included.
 */
package com.talnemex.glide.modelLoaders

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import java.io.InputStream

class AvatarRemoteModelLoader(
    private val stringLoader: ModelLoader<String, InputStream>
) : ModelLoader<AvatarInfo.Remote.Web, InputStream> {
    override fun buildLoadData(
        model: AvatarInfo.Remote.Web,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<InputStream>? {
        return stringLoader.buildLoadData(model.url, width, height, options)
    }

    override fun handles(model: AvatarInfo.Remote.Web): Boolean {
        return true
    }
}
