/*
 * Renders a TextDrawable into a bitmap taken from Glide's pool, so Glide can treat it as a decoded
 * image and return the bitmap to the pool later. When no target size is requested, the drawable's
 * intrinsic size is used instead.
 */
package com.talnemex.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceDecoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.talnemex.textdrawable.TextDrawable

/** Draws a [TextDrawable] (letters on a shape) into a bitmap of the requested size. */
class TextDrawableDecoder(context: Context) : ResourceDecoder<TextDrawable, Bitmap> {
    private val bitmapPool = Glide.get(context).bitmapPool

    override fun handles(source: TextDrawable, options: Options) = true

    /**
     * A requested width or height of zero or less falls back to the intrinsic size, clamped to at
     * least 1 px. For example, width 0 with intrinsic width -1 gives 1.
     */
    override fun decode(source: TextDrawable, width: Int, height: Int, options: Options): Resource<Bitmap>? {
        val w = if (width > 0) width else source.intrinsicWidth.coerceAtLeast(1)
        val h = if (height > 0) height else source.intrinsicHeight.coerceAtLeast(1)
        val bitmap = bitmapPool.get(w, h, Bitmap.Config.ARGB_8888)
        source.setBounds(0, 0, w, h)
        source.draw(Canvas(bitmap))
        return BitmapResource.obtain(bitmap, bitmapPool)
    }
}
