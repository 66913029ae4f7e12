/*
 * Builds concrete image URLs by expanding a URI template with the requested width, height and a
 * crop code. It remembers the last expansion so that repeated requests with the same size, scale
 * type and blur flag skip the template work. The cache fields are transient, so Java serialization
 * leaves them out and they start empty after deserialization; they are also not part of data class
 * equality.
 */
package com.talnemex.common.content.images

import android.text.TextUtils
import android.widget.ImageView
import com.damnhandy.uri.template.MalformedUriTemplateException
import com.damnhandy.uri.template.UriTemplate
import com.damnhandy.uri.template.VariableExpansionException
import com.talnemex.utils.LogTv
import com.talnemex.widgets.IImageBase
import java.io.Serializable

data class SizedImage(
    val sizedUrl: String,
    val imageType: String? = null,
    val width: Int,
    val height: Int
) : IImageBase, Serializable {
    @Transient
    private var mUrlData: UrlData? = null

    @Transient
    private var mUrlBlur: Boolean = false

    override fun getImageUrl(
        width: Int,
        height: Int,
        type: ImageView.ScaleType?,
        blurImage: Boolean
    ): String? {
        if (TextUtils.isEmpty(sizedUrl)) return null
        // Reused only when width, height, scale type and blur flag all equal the previous request.
        var result = mUrlData?.takeIf { mUrlBlur == blurImage }?.getUrl(width, height, type)
        if (result.isNullOrEmpty()) {
            // "c" requests a center crop, "b" a blurred image
            var crop = ""
            // A blurred CENTER_CROP request gets "cb", a blurred request with any other scale type
            // gets "b", and an unblurred one that is not CENTER_CROP gets an empty code.
            if (type == ImageView.ScaleType.CENTER_CROP) {
                crop = "c"
            }
            if (blurImage) crop += "b"
            try {
                result = UriTemplate.fromTemplate(sizedUrl)
                    .set("width", width)
                    .set("height", height)
                    .set("crop", crop)
                    .expand()
            } catch (e: VariableExpansionException) {
                LogTv.e(this, e)
            } catch (e: MalformedUriTemplateException) {
                LogTv.e(this, e)
            }
            // Expansion failures are logged and yield an empty string, which is returned and, when
            // the type is non-null, cached; an empty cached value is recomputed by the check above
            // rather than served.
            result = result ?: ""
            // With a null scale type, the previous cache entry and blur flag are kept; such
            // requests never hit the cache because the stored scale type is non-null.
            mUrlData = type?.let { UrlData(width, height, it, result) } ?: mUrlData
            if (type != null) mUrlBlur = blurImage
        }
        return result
    }

    override val refreshRate get() = if ("live_preview" == imageType) 10 else 0

    companion object {
        /**
         * Returns null when the DTO or its URL is missing; absent sizes become 0.
         */
        fun fromDto(dto: ImageDto?) = dto?.url?.let {
            SizedImage(
                sizedUrl = it,
                imageType = dto.type,
                width = dto.width ?: 0,
                height = dto.height ?: 0
            )
        }
    }

    private class UrlData(
        var width: Int,
        var height: Int,
        var scaleType: ImageView.ScaleType,
        var requestedUrl: String
    ) {
        fun getUrl(width: Int, height: Int, type: ImageView.ScaleType?): String? =
            requestedUrl.takeIf {
                this.width == width && this.height == height && this.scaleType == type
            }
    }
}
