/*
 * Turns a local avatar model into a circular drawable on the calling thread. It builds a tinted
 * resource or a round first-letter drawable, renders it into a size-by-size ARGB_8888 bitmap and
 * hands back a rounded drawable of that bitmap.
 */
package com.talnemex.glide.modelLoaders

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.resource.drawable.DrawableDecoderCompat
import com.talnemex.textdrawable.TextDrawable
import java.util.Locale

class AvatarLocalDataFetcher(
    private val context: Context,
    private val model: AvatarInfo.Local,
    private val size: Int
) : DataFetcher<Drawable> {
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Drawable>) {
        val drawable = when (model) {
            is AvatarInfo.Local.Resource -> {
                // mutate gives this drawable its own state, so the tint does not spread to other
                // drawables loaded from the same resource.
                DrawableDecoderCompat.getDrawable(context, model.id, null).mutate()
                    .also { DrawableCompat.setTint(it, model.tint) }
            }
            is AvatarInfo.Local.FirstLetter -> {
                // The name needs at least one non-blank character, since substring(0, 1) throws on
                // an empty string. Locale.ROOT keeps the uppercasing independent of the device
                // language.
                val firstLetter = model.name.trim().substring(0, 1).uppercase(Locale.ROOT)
                TextDrawable.builder()
                    .beginConfig()
                    .withBorder(4f)
                    .textColor(model.letterColor)
                    .width(size)
                    .height(size)
                    .bold()
                    .endConfig()
                    .buildRound(firstLetter, model.backgroundColor)
            }
        }
        val layerDrawable = LayerDrawable(arrayOf(drawable))
        // Bounds set on the layer are passed to its only child, so the avatar fills the whole
        // square. A size of zero or less makes createBitmap throw.
        layerDrawable.setBounds(0, 0, size, size)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        layerDrawable.draw(canvas)
        callback.onDataReady(RoundedBitmapDrawableFactory.create(context.resources, bitmap).apply {
            // Half the side gives a full circle: size 96 gives radius 48.
            cornerRadius = (size / 2).toFloat()
        })
    }

    override fun cleanup() = Unit

    override fun cancel() = Unit

    override fun getDataClass(): Class<Drawable> = Drawable::class.java

    override fun getDataSource() = DataSource.LOCAL
}
