/*
 * Decides whether the device can play a media format, from display and DRM capabilities. canPlay
 * sends HDR formats through both the HDR10 and 4K checks, UHD formats through the 4K check only,
 * and accepts everything else. The companion checks need only a Context and can also be called on
 * their own. 4K support is judged from the default display's current mode and then its supported
 * modes, with an extra HDCP gate for one set-top box; HDR support comes from the HDR types the
 * display reports.
 */
package ru.valvonex.player.adapter.factory

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.view.Display
import androidx.core.hardware.display.DisplayManagerCompat
import androidx.core.view.DisplayCompat
import com.google.android.exoplayer2.util.Util
import ru.valvonex.models.format.ContentQuality
import ru.valvonex.models.format.MediaFormat
import ru.valvonex.utils.BrandModelProvider
import ru.valvonex.utils.DeviceUtils

class PlayerCapabilitiesChecker(private val mContext: Context) {

    fun canPlay(mediaFormat: MediaFormat): Boolean {
        val canPlay: Boolean
        // HDR is tested first, so an HDR format also needs 4K support even when its isUhd flag is
        // false.
        canPlay = if (mediaFormat.isHdr) {
            isHdr10Supported(mContext) && isUhdSupported(mContext)
        } else if (mediaFormat.isUhd) {
            isUhdSupported(mContext)
        } else {
            true
        }
        return canPlay
    }

    companion object {
        /**
         * Becomes an empty string when the Widevine property cannot be read, which makes the HDCP
         * comparison in isUhdSupported fail.
         */
        private val hdcpLevel: String
            get() = MediaDrmChecker.tryGetWidevineProperty("hdcpLevel") ?: ""

        /**
         * Проверяет, является ли устройство приставкой nVidia Shield.
         */
        val isNvidiaShield: Boolean
            get() = "NVIDIA" == BrandModelProvider.getManufacturer() && "SHIELD Android TV" == BrandModelProvider.getModel()

        fun isUhdSupported(context: Context): Boolean {
            val isUhdSupported: Boolean
            // On that box, any level other than exactly HDCP-2.2 rules out 4K before the display
            // is even queried.
            if (isNvidiaShield) {
                if (hdcpLevel != "HDCP-2.2") {
                    return false
                }
            }

            val displayManager = DisplayManagerCompat.getInstance(context)
            val display = displayManager.getDisplay(Display.DEFAULT_DISPLAY)

            // Stays 0x0 when there is no default display, which forces the branch below and ends
            // in false.
            var displaySize = Point(0, 0)

            if (display != null) {
                displaySize = Util.getCurrentDisplayModeSize(context, display)
            }
            // If the current mode falls short of the 4K size in either dimension, a single
            // supported mode reaching it in both dimensions is enough. For example, a smaller
            // current mode with a full 4K mode listed gives true.
            if (displaySize.x < ContentQuality.ULTRA_HD_4K.Width || displaySize.y < ContentQuality.ULTRA_HD_4K.Height) {
                if (display != null) {
                    isUhdSupported = DisplayCompat
                            .getSupportedModes(context, display)
                            .any { mode -> mode.physicalWidth >= ContentQuality.ULTRA_HD_4K.Width && mode.physicalHeight >= ContentQuality.ULTRA_HD_4K.Height }
                } else {
                    isUhdSupported = false
                }
            } else {
                isUhdSupported = true
            }

            return isUhdSupported
        }

        @JvmStatic
        fun isDrmSupported(): Boolean {
            return MediaDrmChecker.isWidevineSupported()
        }

        /**
         * Проверяет, возможно ли на текущем устройстве воспроизвести видео
         * в HDR.
         */
        private fun isHdrSupported(context: Context, hdrType: Int): Boolean {
            var isHdrSupported = false
            // Below API 24 the display cannot report HDR types, so the result stays false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                val display = DeviceUtils.getDefaultDisplay(context)
                val hdrCapabilities = display.hdrCapabilities
                if (hdrCapabilities != null) {
                    // A null list of supported types counts as no support.
                    isHdrSupported = hdrCapabilities.supportedHdrTypes?.any { type -> type == hdrType } ?: false
                }
            }
            return isHdrSupported
        }

        fun isHdr10Supported(context: Context): Boolean {
            return isHdrSupported(context, Display.HdrCapabilities.HDR_TYPE_HDR10)
        }
    }
}
