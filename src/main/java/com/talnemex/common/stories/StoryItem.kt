/*
 * A story page is built from a StoryItemDto and kept only when a 9:20 background image is found;
 * the page can also travel through a Parcel. All image loading goes through one ImageRequest built
 * from a pixel width. That request feeds both background preloading through Coil's shared image
 * loader and the Compose painter, so a preload and a painter given the same width ask for the same
 * URL. Writing and reading a parcel must keep the same field order, and the image goes last
 * through the Image's own parcel code.
 */
package com.talnemex.common.stories

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.layout.ContentScale
import coil.Coil
import coil.compose.AsyncImagePainter
import coil.compose.rememberAsyncImagePainter
import coil.request.Disposable
import coil.request.ImageRequest
import coil.size.Size
import com.talnemex.common.content.images.Image

class StoryItem(
    val header: String,
    val description: String,
    val slug: String,
    val buttonText: String?,
    val deeplink: String?,
    val image: Image
) : Parcelable {

    /**
     * Enqueues the request without waiting for it; the returned Disposable can cancel the load.
     */
    fun preloadImage(context: Context, width: Int): Disposable = Coil.imageLoader(context)
        .enqueue(getImageRequest(context, width))

    // Height is derived from the width using the 9:20 story aspect ratio.
    fun getImageUrl(width: Int) = image.getImageUrl(
        width,
        (width / Image.AspectRatio.R9X20.ratio).toInt()
    )

    /**
     * Size.ORIGINAL tells Coil to decode at the image's own size rather than the view's, because
     * the URL already carries the wanted width and height.
     */
    fun getImageRequest(context: Context, width: Int): ImageRequest {
        val imageUrl = getImageUrl(width)
        return ImageRequest.Builder(context)
            .data(imageUrl)
            .size(Size.ORIGINAL)
            .build()
    }

    /**
     * Builds a new request on each call during composition, and scales the image to the layout
     * width while keeping its aspect ratio.
     */
    @Composable
    fun rememberAsyncImagePainter(context: Context, width: Int): AsyncImagePainter = rememberAsyncImagePainter(
        model = getImageRequest(context, width),
        contentScale = ContentScale.FillWidth
    )

    override fun describeContents() = 0

    /**
     * The order here must match Creator.createFromParcel. A null button text or deeplink is
     * written as null and read back as null.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(header)
        out.writeString(description)
        out.writeString(slug)
        out.writeString(buttonText)
        out.writeString(deeplink)
        image.writeToParcel(out, flags)
    }

    /**
     * Compares every field, the way a data class would.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StoryItem) return false

        if (header != other.header) return false
        if (description != other.description) return false
        if (slug != other.slug) return false
        if (buttonText != other.buttonText) return false
        if (deeplink != other.deeplink) return false
        if (image != other.image) return false

        return true
    }

    /**
     * Combines the same fields as equals with the multiplier 31, so equal items hash alike; a null
     * button text or deeplink adds 0.
     */
    override fun hashCode(): Int {
        var result = header.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + slug.hashCode()
        result = 31 * result + (buttonText?.hashCode() ?: 0)
        result = 31 * result + (deeplink?.hashCode() ?: 0)
        result = 31 * result + image.hashCode()
        return result
    }

    override fun toString(): String {
        return "StoryItem(header=$header, description=$description, slug=$slug, buttonText=$buttonText, deeplink=$deeplink, image=$image)"
    }

    class Creator : Parcelable.Creator<StoryItem> {
        /**
         * The non-null fields use !!, so a parcel holding null in those positions throws here.
         */
        override fun createFromParcel(parcel: Parcel) = StoryItem(
            header = parcel.readString()!!,
            description = parcel.readString()!!,
            slug = parcel.readString()!!,
            buttonText = parcel.readString(),
            deeplink = parcel.readString(),
            image = Image.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(size: Int) = arrayOfNulls<StoryItem?>(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StoryItem> = Creator()

        /**
         * Returns null whenever background9By20 yields null for the DTO's images. Blank button
         * text or deeplink becomes null, so " " gives null.
         */
        fun fromDto(dto: StoryItemDto): StoryItem? = Image.background9By20(dto.images)?.let { image ->
            StoryItem(
                header = dto.header,
                description = dto.description,
                slug = dto.slug,
                buttonText = dto.button_text?.takeIf { it.isNotBlank() },
                deeplink = dto.deeplink?.takeIf { it.isNotBlank() },
                image = image
            )
        }
    }
}
