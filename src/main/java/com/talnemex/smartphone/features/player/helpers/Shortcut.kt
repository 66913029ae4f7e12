/*
 * Builds a home-screen shortcut that opens a channel through the app's deep-link scheme. The
 * public create works out the icon geometry and the URI, and the private create loads the logo
 * with Glide into a CustomTarget. When the bitmap arrives it is drawn onto a canvas the size of an
 * app icon, given a launcher badge on releases before O, and passed to requestPinShortcut. On O
 * and later that uses ShortcutManager, and on older releases the legacy launcher install
 * broadcast. The single target field holds the pending Glide target between the load and its
 * callback.
 */
package com.talnemex.smartphone.features.player.helpers

import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.talnemex.common.TvApplication
import com.talnemex.common.content.images.Image
import com.talnemex.smartphone.R
import com.talnemex.utils.Log

object Shortcut {

    /**
     * The id becomes the last path segment of the deep link and also the shortcut id on O and
     * later. If the logo yields no URL for the requested size, nothing is created and nothing is
     * reported.
     */
    fun create(id: String, name: String, logo: Image) {
        val size =
            TvApplication.instance.resources.getDimension(android.R.dimen.app_icon_size)
        // For a 48px icon size, offset is 9.6 and fixedSize is 38, so the logo is requested
        // smaller than the icon, leaving room for a margin and the badge.
        val offset = size / 5
        val fixedSize = (size - offset).toInt()
        val imageUrl = logo.getImageUrl(fixedSize, fixedSize)
        val scheme = TvApplication.instance.resources.getString(R.string.deeplink_scheme)
        val uri = Uri.parse("$scheme://channels/$id")

        if (imageUrl != null) {
            create(id, imageUrl, name, uri, offset)
        }
    }

    /**
     * Holds the most recent pending target until it delivers or is cleared; a new create call
     * replaces it.
     */
    private var target: CustomTarget<Bitmap>? = null

    private fun create(
        contentId: String,
        imageUrl: String,
        contentName: String,
        contentUri: Uri,
        offset: Float
    ) {
        // All drawing and the pin request run in onResourceReady; any throwable there is logged
        // and the shortcut is silently not created.
        val imageTarget = object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                try {
                    val context = TvApplication.instance
                    val res = context.resources
                    val size = res.getDimension(android.R.dimen.app_icon_size)
                    val resultIcon = Bitmap.createBitmap(size.toInt(), size.toInt(), resource.config)
                    val canvas = Canvas(resultIcon)
                    val paint = Paint(Paint.FILTER_BITMAP_FLAG)
                    // Drawing at offset/2 from the top-left puts a margin of 4.8px above and left
                    // of the logo for the 48px example.
                    val halfOffset = offset / 2
                    canvas.drawBitmap(resource, halfOffset, halfOffset, paint)

                    // The badge centre sits offset in from the bottom-right corner; at 48px that
                    // is (38.4, 38.4), so a circle of radius 9.6 reaches the canvas edge.
                    val x = size - offset
                    val y = x

                    // Draw the app icon badge in the bottom-right corner
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        val positionPaint = Paint(Paint.ANTI_ALIAS_FLAG)
                        positionPaint.color = Color.GRAY
                        positionPaint.alpha = 140
                        canvas.drawCircle(x, y, offset, positionPaint)

                        positionPaint.color = Color.WHITE
                        positionPaint.alpha = 120
                        canvas.drawCircle(x, y, offset, positionPaint)

                        // At 48px the launcher image is a 13.58px square centred on the badge
                        // point, spanning about 31.6 to 45.2 on each axis; it is rasterised at
                        // full icon size and then scaled down into that rect.
                        val smallSize = offset * 1.4142f
                        val smallOffset = smallSize / 2
                        val smallX = x - smallOffset
                        val smallY = y - smallOffset
                        val smallDrawable =
                            ResourcesCompat.getDrawable(res, R.drawable.ic_launcher, null)
                        smallDrawable?.toBitmap(size.toInt(), size.toInt())?.let { smallBitmap ->
                            canvas.drawBitmap(
                                smallBitmap,
                                null,
                                RectF(smallX, smallY, smallX + smallSize, smallY + smallSize),
                                paint
                            )
                        }
                    }

                    // Setting the package limits the deep link to this app rather than any handler
                    // of the scheme.
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        data = contentUri
                        `package` = context.packageName
                    }
                    requestPinShortcut(contentId, contentName, resultIcon, intent)

                    target = null
                } catch (t: Throwable) {
                    Log.e(t) { "Shortcut.create" }
                }
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                target = null
            }
        }
        Glide.with(TvApplication.instance)
            .asBitmap()
            .load(imageUrl)
            .into(imageTarget)
        target = imageTarget
    }

    private fun requestPinShortcut(id: String, label: String, bitmap: Bitmap, intent: Intent) {
        val context = TvApplication.instance

        // If ShortcutManager is unavailable or pinning is unsupported, the request is skipped with
        // no feedback; no result callback is passed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val icon = Icon.createWithBitmap(bitmap)

            val info = ShortcutInfo.Builder(context, id)
                .setIcon(icon)
                .setShortLabel(label)
                .setIntent(intent)
                .build()

            (context.getSystemService(ShortcutManager::class.java))
                ?.takeIf { it.isRequestPinShortcutSupported }
                ?.requestPinShortcut(info, null)
        } else {
            // Duplicate is false, so launchers that honour the extra should not add a second copy.
            val shortcutIntent = Intent("com.android.launcher.action.INSTALL_SHORTCUT")
            shortcutIntent.putExtra("duplicate", false)
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, label)
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap)
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent)
            context.sendBroadcast(shortcutIntent)
            // The toast is shown right after the broadcast is sent, without any reply from the
            // launcher.
            Toast.makeText(
                context,
                context.resources.getString(R.string.added_shortcut),
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
