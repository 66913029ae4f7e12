/*
 * A Glide transformation that strokes a circle over a mutable ARGB_8888 copy of the incoming
 * bitmap. Equality, hash and the disk cache key are all built from the colour and the stroke
 * width, so Glide reuses a cached result only for the same frame.
 */
package com.talnemex.glide.transformations

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.annotation.ColorInt
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/** Draws a round frame of the given colour and width (px) over a circle-cropped image. */
class FrameTransformation(@ColorInt private val color: Int, private val width: Float) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val result = toTransform.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = width
            this.color = this@FrameTransformation.color
        }
        // The stroke is centred on the circle's path, so subtracting the whole width keeps it
        // inside the bitmap; 100×80 with width 4 gives radius 38.
        val radius = (minOf(result.width, result.height) - width) / 2f
        Canvas(result).drawCircle(result.width / 2f, result.height / 2f, radius, paint)
        return result
    }

    /**
     * This key must change whenever the colour or the width does, or a cached image with a
     * different frame would be reused.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("FrameTransformation($color,$width)".toByteArray())
    }

    override fun equals(other: Any?) = other is FrameTransformation && other.color == color && other.width == width

    override fun hashCode() = 31 * color + width.hashCode()
}
