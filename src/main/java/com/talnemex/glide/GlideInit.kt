/*
 * Configures Glide for the app. applyOptions sizes the memory cache and bitmap pool from the heap
 * class and gives the disk cache a 35 MB internal directory. registerComponents routes URL loads
 * through an OkHttp client with its own 15 MB HTTP cache and adds the text drawable decoder and
 * the avatar loaders. Glide calls both while it builds its singleton.
 */
package com.talnemex.glide

import android.app.ActivityManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory
import com.bumptech.glide.load.engine.cache.LruResourceCache
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.AppGlideModule
import com.talnemex.glide.modelLoaders.AvatarInfo
import com.talnemex.glide.modelLoaders.AvatarLocalModelLoaderFactory
import com.talnemex.glide.modelLoaders.AvatarRemoteModelLoaderFactory
import com.talnemex.libokhttp.CacheHelper
import com.talnemex.textdrawable.TextDrawable
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient

@GlideModule
class GlideInit : AppGlideModule() {

    companion object {
        private const val HTTP_CACHE_SIZE_IN_BYTES: Long = 15 * 1024 * 1024
        private const val IMAGE_CACHE_SIZE_IN_BYTES: Long = 35 * 1024 * 1024
    }

    /**
     * Disable manifest parsing to avoid adding similar
     * modules that come from the manifest.
     */
    override fun isManifestParsingEnabled() = false

    override fun applyOptions(context: Context, builder: GlideBuilder) {
        // One value feeds both the bitmap pool and the memory cache, so each gets a budget of that
        // size.
        val bitmapCacheSizeInBytes = calculateCacheSize(context)
        val diskCacheFactory = InternalCacheDiskCacheFactory(context, "glide-images", IMAGE_CACHE_SIZE_IN_BYTES)
        builder.apply {
            setBitmapPool(LruBitmapPoolWithContext(bitmapCacheSizeInBytes, context.resources.displayMetrics.densityDpi))
            setMemoryCache(LruResourceCache(bitmapCacheSizeInBytes))
            setDiskCache(diskCacheFactory)
            setLogLevel(Log.ERROR)
        }
    }

    /**
     * Both getters stamp the display's densityDpi on every bitmap they return, so the pool hands
     * out bitmaps with one consistent density.
     */
    class LruBitmapPoolWithContext(
        maxSize: Long,
        private val densityDpi: Int
    ) : LruBitmapPool(maxSize) {
        override fun get(width: Int, height: Int, config: Bitmap.Config?): Bitmap = super.get(width, height, config).apply {
            density = densityDpi
        }

        override fun getDirty(width: Int, height: Int, config: Bitmap.Config?): Bitmap = super.getDirty(width, height, config).apply {
            density = densityDpi
        }
    }

    // A twentieth of the app heap class in bytes, assuming 40 MB when no ActivityManager is available.
    private fun calculateCacheSize(context: Context): Long {
        val bitmapCacheSizeInBytes: Long = with(context.getSystemService(Context.ACTIVITY_SERVICE)) {
            val activityManager = this as? ActivityManager ?: return@with 40L
            val largeHeap = (context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0
            val heapSize = if (largeHeap) activityManager.largeMemoryClass else activityManager.memoryClass
            heapSize.toLong()
        }
        // The heap class is in megabytes: a 256 class gives 256 × 1048576 / 20 = 13,421,772 bytes,
        // and the 40 fallback gives 2,097,152 bytes. Multiplying first keeps the result exact in
        // Long arithmetic up to the final division.
        return 1024L * 1024L * bitmapCacheSizeInBytes / 20
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        val cacheDir = CacheHelper.createDefaultCacheDir(context, "glide-http")
        val cache = Cache(cacheDir, HTTP_CACHE_SIZE_IN_BYTES)
        // Keeps up to 25 idle connections for five minutes each, so repeated image requests to the
        // same hosts can reuse sockets.
        val connectionPool = ConnectionPool(25, 5, TimeUnit.MINUTES)
        val clientBuilder = OkHttpClient.Builder()
        val client = with(clientBuilder) {
            connectTimeout(15, TimeUnit.SECONDS)
            readTimeout(20, TimeUnit.SECONDS)
            retryOnConnectionFailure(true)
            connectionPool(connectionPool)
            cache(cache)
            build()
        }
        // replace drops the existing GlideUrl-to-InputStream loaders, so every URL load uses this
        // client with its timeouts, retry and HTTP cache.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
        // prepend puts this decoder ahead of any other TextDrawable-to-Bitmap decoder, so it is
        // tried first.
        registry.prepend(TextDrawable::class.java, Bitmap::class.java, TextDrawableDecoder(context))
        registry.append(AvatarInfo.Local::class.java, Drawable::class.java, AvatarLocalModelLoaderFactory(context))
        // append places these after existing loaders for the same types. Remote avatars come out
        // as an InputStream and are decoded by the stream decoders already registered.
        registry.append(AvatarInfo.Remote.Web::class.java, InputStream::class.java, AvatarRemoteModelLoaderFactory())
    }
}
