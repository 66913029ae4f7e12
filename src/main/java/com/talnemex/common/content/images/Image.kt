/*
 * Represents an image offered in several variants, picks the variant whose width/height ratio best
 * fits a requested size, and turns its URL template into a concrete URL. The companion converts
 * ImageDto lists into an Image. Type priority lists pick which variants are kept and in what
 * order, and incomplete DTOs are dropped. Selection state lives in currentIndex, which
 * findImageBySize updates on every lookup, so each getImageUrl call may change the variant that
 * later calls start from. Parcel writing and the CREATOR objects mirror each other field by field
 * and must stay in the same order.
 */
package com.talnemex.common.content.images

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import android.widget.ImageView
import androidx.compose.ui.layout.ContentScale
import com.talnemex.kotlin.extensions.enums.WithKey
import com.talnemex.widgets.IImageBase
import java.io.Serializable
import kotlin.math.abs
import kotlin.math.max

/**
 * Holds the candidate variants plus an optional update interval. A non-null interval marks a live
 * preview: it widens requested URLs and becomes the refresh rate.
 */
data class Image(
    val images: List<InternalImage>,
    val updateInterval: Int?
) : IImageBase, Serializable, Parcelable {

    /**
     * One variant. A width or height of zero marks a low-priority image that size matching ranks
     * last. declaredRatio is set only when the type ends with a known ratio suffix.
     */
    data class InternalImage(
        val type: String,
        val url: String,
        val originalWidth: Int,
        val originalHeight: Int,
        val declaredRatio: AspectRatio? = null
    ) : Serializable, Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes type, url, width, height, then a presence flag and the ratio. createFromParcel
         * must read these in exactly this order.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(type)
            dest.writeString(url)
            dest.writeInt(originalWidth)
            dest.writeInt(originalHeight)
            // A 0/1 flag is written before the optional ratio so the reader knows whether a ratio
            // follows.
            declaredRatio.let {
                if (it == null) {
                    dest.writeInt(0)
                } else {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                }
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<InternalImage> {
                override fun createFromParcel(parcel: Parcel): InternalImage {
                    // Reads back in write order; a null string where type or url is expected
                    // throws.
                    return InternalImage(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readInt(),
                        parcel.readInt(),
                        if (parcel.readInt() == 0) {
                            null
                        } else {
                            // The ratio is read only when the flag was 1, matching the branch in
                            // writeToParcel.
                            AspectRatio.CREATOR.createFromParcel(parcel)
                        }
                    )
                }

                override fun newArray(size: Int): Array<InternalImage?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    fun getImageUrl(
        width: Int,
        height: Int,
        scaleType: ContentScale,
        userFaceTypeCrop: Boolean = false
    ): String? {
        // Compose scales map to their ImageView equivalents. Any other scale becomes null, so no
        // crop modifier is added to the URL.
        val viewScaleType = when (scaleType) {
            ContentScale.Crop -> ImageView.ScaleType.CENTER_CROP
            ContentScale.Inside -> ImageView.ScaleType.CENTER_INSIDE
            ContentScale.Fit -> ImageView.ScaleType.FIT_CENTER
            ContentScale.FillBounds -> ImageView.ScaleType.FIT_XY
            else -> null
        }
        return getImageUrl(width, height, viewScaleType, userFaceTypeCrop)
    }

    fun getImageUrl(
        width: Int,
        height: Int,
        preferredAspectRatio: AspectRatio,
        scaleType: ImageView.ScaleType? = null,
        userFaceTypeCrop: Boolean = false
    ): String? {
        // The target is a ratio against height 1. For R16X9 the target aspect is 1.777…, so a
        // 1920x1080 variant (difference 0) beats a 1000x1000 one (difference 0.777).
        return findImageBySize(preferredAspectRatio.ratio, 1f)?.let {
            getSizedUrl(it, width, height, userFaceTypeCrop, scaleType)
        }
    }

    /**
     * Requests a square, so the variant closest to 1:1 is chosen.
     */
    fun getImageUrl(width: Int): String? = getImageUrl(width, width, null, false)

    fun getImageUrl(width: Int, height: Int): String? = getImageUrl(width, height, null, false)

    /**
     * The requested size sets both the target aspect and the substituted dimensions. A height of 0
     * skips ratio matching in findImageBySize.
     */
    override fun getImageUrl(
        width: Int,
        height: Int,
        scaleType: ImageView.ScaleType?,
        userFaceTypeCrop: Boolean
    ): String? = findImageBySize(width.toFloat(), height.toFloat())?.let {
        getSizedUrl(it, width, height, userFaceTypeCrop, scaleType)
    }

    /**
     * Sizes for the device's smallest screen width: 360dp at density 3 gives 1080px wide and 1080
     * / (16/9) = 607.5px high, truncated to 607 in the URL.
     */
    fun getPreviewImage(context: Context, ratio: Float = 16F / 9F): Image? {
        val smallestScreenWidth = context.resources.configuration.smallestScreenWidthDp
        val density = context.resources.displayMetrics.density
        val widthPx = smallestScreenWidth * density
        val heightPx = widthPx / ratio

        return findImageBySize(widthPx, heightPx)?.let { image ->
            val url = getSizedUrl(
                image,
                widthPx.toInt(),
                heightPx.toInt(),
                userFaceTypeCrop = false,
                ImageView.ScaleType.CENTER_CROP
            )
            // The result holds only the chosen variant with its resolved URL, which no longer has
            // placeholders. updateInterval is kept, so fixWidthIfPreview still applies to it.
            Image(listOf(image.copy(url = url)), updateInterval)
        }
    }

    /**
     * A missing update interval is reported as 0.
     */
    override val refreshRate: Int
        get() = updateInterval ?: 0

    /**
     * Index of the last variant picked by findImageBySize, and the starting candidate for the next
     * search. It is not a constructor property, so it is left out of equals, hashCode, copy and
     * the parcel, and a parcelled copy starts again at 0.
     */
    private var currentIndex = 0

    private val currentImage: InternalImage
        get() = images[currentIndex]

    /**
     * Placeholders are replaced in the order crop, height, width. With a template ending
     * "{crop}/{width}x{height}", CENTER_CROP and face crop at 400x300, the URL becomes
     * "cb/400x300".
     */
    private fun getSizedUrl(
        image: InternalImage,
        width: Int,
        height: Int,
        userFaceTypeCrop: Boolean = false,
        scaleType: ImageView.ScaleType? = null
    ): String {
        // Only the width may change; the height is substituted as given.
        val correctedWidth = fixWidthIfPreview(width, height)
        val crop = if (scaleType == ImageView.ScaleType.CENTER_CROP) "c" else ""
        // The modifier is "c", "b", "cb" or empty, depending on the two flags.
        val modifiers = if (userFaceTypeCrop) "${crop}b" else crop

        return image.url
            .replace(cropRegex, modifiers)
            .replace(heightRegex, height.toString())
            .replace(widthRegex, correctedWidth.toString())
    }

    /**
     * For live previews the width is raised to at least height × 1.9. A 300x200 request becomes
     * 380 wide, while a 400x200 request stays 400.
     */
    private fun fixWidthIfPreview(width: Int, height: Int): Int {
        return if (updateInterval != null) {
            max(width, (height * livePreviewAspect).toInt())
        } else {
            width
        }
    }

    /**
     * Returns null only for an empty list. Otherwise it picks the smallest aspect difference and
     * records its index in currentIndex.
     */
    private fun findImageBySize(
        targetWidth: Float,
        targetHeight: Float
    ): InternalImage? {
        if (images.isEmpty())
            return null

        // A zero height would make the ratio infinite, so the first variant with real dimensions
        // is used instead, or the first variant if none has them.
        if (targetHeight == 0f)
            return images.firstOrNull { it.originalWidth > 0 && it.originalHeight > 0 }
                ?: images.firstOrNull()

        val targetAspect = targetWidth / targetHeight
        // The search starts from the current selection and replaces it only on a strictly smaller
        // difference. Ties therefore keep the previous pick, and if every variant lacks dimensions
        // the selection does not move.
        var bestAspect = aspectDiff(currentIndex, targetAspect)
        var bestIndex = currentIndex

        for (index in images.indices) {
            val currentAspect = aspectDiff(index, targetAspect)
            if (currentAspect < bestAspect) {
                bestAspect = currentAspect
                bestIndex = index
            }
        }

        // Stored so that currentImage and the next search start from this pick.
        currentIndex = bestIndex
        return currentImage
    }

    /**
     * Lists only the variants whose type carried a recognised ratio suffix, in variant order.
     */
    fun declaredAspectRatios(): List<AspectRatio> {
        return images.mapNotNull { it.declaredRatio }
    }

    /**
     * Variants without positive dimensions score Float.MAX_VALUE, so they win only when no variant
     * has dimensions.
     */
    private fun aspectDiff(index: Int, targetAspect: Float): Float {
        val image = images[index]
        return if (image.originalWidth > 0 && image.originalHeight > 0) {
            // Multiplying by 1f forces float division; integer 16/9 would give 1.
            abs(
                targetAspect - 1f * image.originalWidth / image.originalHeight
            )
        } else Float.MAX_VALUE
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the variant count, each variant, then a presence flag and the interval. The CREATOR
     * below reads the same sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(images.size)
        images.forEach { it.writeToParcel(dest, flags) }
        if (updateInterval == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(updateInterval)
        }
    }

    /**
     * The key is written "W:H" and ratio is W divided by H. With ':' replaced by '_', the key is
     * matched against the end of DTO type names.
     */
    enum class AspectRatio(override val key: String, val ratio: Float) : WithKey, Parcelable {
        R1X1("1:1", 1f),
        R2X3("2:3", 2f / 3f),
        R4X3("4:3", 4f / 3f),
        R5X4("5:4", 5f / 4f),
        R16X9("16:9", 16f / 9f),
        R3X1("3:1", 3f),
        R8X1("8:1", 8f),
        R27X10("27:10", 27f / 10f),
        R21X9("21:9", 21f / 9f),
        R9X20("9:20", 9f / 20f);

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the constant's name, not its key, because the reader restores it with valueOf.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<AspectRatio> {
                override fun createFromParcel(parcel: Parcel): AspectRatio {
                    return valueOf(parcel.readString()!!)
                }

                override fun newArray(size: Int): Array<AspectRatio?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    companion object {
        /**
         * The minimum width-to-height factor applied by fixWidthIfPreview to images that have an
         * update interval.
         */
        private const val livePreviewAspect = 1.9f
        /**
         * The interval livePreview gives its image, which is what makes fixWidthIfPreview apply to
         * it.
         */
        private const val livePreviewRefreshRateSec = 10

        @JvmField
        val CREATOR = object : Parcelable.Creator<Image> {
            override fun createFromParcel(parcel: Parcel): Image {
                return Image(
                    images = List(parcel.readInt()) {
                        InternalImage.CREATOR.createFromParcel(parcel)
                    },
                    updateInterval = if (parcel.readInt() == 0) {
                        null
                    } else {
                        parcel.readInt()
                    }
                )
            }

            override fun newArray(size: Int): Array<Image?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Type names as they appear in ImageDto.type; the priority lists below are built from
         * them.
         */
        private const val card1By1 = "card_1_1"
        private const val card2By3 = "card_2_3"
        private const val card4By3 = "card_4_3"
        private const val card16By9 = "card_16_9"
        private const val contentBg2By3 = "content_bg_2_3"
        private const val contentBg16By9 = "content_bg_16_9"
        private const val promoPoster = "promo_poster"
        private const val banner = "banner"
        private const val promoBanner = "promo_banner"
        private const val bannerWide = "banner_wide"
        private const val promoBannerWide = "promo_banner_wide"
        private const val bannerSmall = "banner_small"
        private const val bigBanner16by9 = "big_banner_16_9"
        private const val bigBanner27by10 = "big_banner_27_10"
        private const val bigBanner21by9 = "big_banner_21_9"
        private const val cardIconLightTheme = "card_icon"
        private const val cardIconDarkTheme = "card_icon_dark_theme"
        private const val iconOutlined = "icon_outlined"
        private const val iconFilled = "icon_filled"
        private const val iconOutlinedSvg = "icon_outlined_svg"
        private const val iconFilledSvg = "icon_filled_svg"
        private const val contentLogo = "content_logo"
        private const val middleBanner3By1 = "middle_banner_3_1"
        private const val middleBanner8By1 = "middle_banner_8_1"
        private const val catalogWide = "catalog_wide"
        private const val catalogPreview = "catalog_preview"
        private const val background9By20 = "background_9_20"

        /**
         * In each card list the first type present wins and later types are fallbacks;
         * createCardImage keeps only that one.
         */
        private val cardList1By1 = listOf(card1By1, card4By3, card2By3, card16By9)
        private val cardList2By3 = listOf(card2By3, card1By1, card4By3, card16By9)
        private val cardList4By3 = listOf(card4By3, card16By9, card1By1, card2By3)
        private val cardList16By9 = listOf(card16By9, card4By3, card1By1, card2By3)
        private val posterTypes = listOf(card2By3, "poster", bannerSmall, promoPoster)
        private val bannerTypes =
            listOf(banner, contentBg16By9, bannerWide, promoBanner, promoBannerWide)
        private val promoBannerTypes =
            listOf(
                promoBannerWide,
                bannerWide,
                bannerSmall,
                promoPoster,
                promoBanner,
                banner,
                contentBg16By9
            )
        private val previewTypes = listOf(card16By9, "preview", "card_preview", "header_preview")
        private val iconTypes = listOf(iconOutlined, "icon", "icon_android", iconFilled)
        private val iconTypesFilled = listOf(iconFilled, "icon", "icon_android", iconOutlined)
        private val logoTypesLightTheme = listOf(cardIconLightTheme, "logo", card16By9)
        private val logoTypesDarkTheme = listOf(cardIconDarkTheme, "logo_dark_theme")
        private val contentLogoTypes = listOf(contentLogo)
        private val contentCards = listOf(card16By9, card4By3, card2By3)
        private val headerTypes = listOf(contentBg16By9, "header")
        private val coverTypes = listOf(card1By1, "cover")
        private val bannerMiddleTypes = listOf(middleBanner3By1, middleBanner8By1)
        private val bannerBigTypes = listOf(bigBanner16by9, bigBanner27by10, bigBanner21by9)
        private val catalogTypes = listOf(catalogPreview, catalogWide)
        private val background9By20Types = listOf(background9By20)

        /**
         * Patterns for the placeholders that getSizedUrl fills in.
         */
        private val widthRegex = "\\{width\\}".toRegex()
        private val heightRegex = "\\{height\\}".toRegex()
        private val cropRegex = "\\{crop\\}".toRegex()

        /**
         * The promo flag only swaps in a longer priority list that puts the wide and promo
         * variants first.
         */
        fun banner(images: List<ImageDto>?, promoBanner: Boolean = false) =
            images.create(if (promoBanner) promoBannerTypes else bannerTypes)

        fun bannerBig(images: List<ImageDto>?) = images.create(bannerBigTypes)

        fun bannerMiddle(images: List<ImageDto>?) = images.create(bannerMiddleTypes)

        fun poster(images: List<ImageDto>?) = images.create(posterTypes)

        /**
         * Create General Image object with logo suitable for light theme
         */
        fun logoLightTheme(images: List<ImageDto>?) = images.create(logoTypesLightTheme)

        /**
         * Create General Image object with logo suitable for dark theme
         */
        fun logoDarkTheme(images: List<ImageDto>?) = images.create(logoTypesDarkTheme)

        fun logo(images: List<ImageDto>?) = logoLightTheme(images)

        fun contentLogo(images: List<ImageDto>?) = images.create(contentLogoTypes)
        
        fun contentCards(images: List<ImageDto>?) = images.create(contentCards)

        /**
         * Walks the priority list and takes the first DTO of each type. The result follows
         * priority order, with at most one DTO per type; missing types are skipped, and a null
         * list gives an empty result.
         */
        private fun List<ImageDto>?.filterWithOrder(order: List<String>) =
            order.mapNotNull { type ->
                this?.firstOrNull { it.type == type }
            }

        fun preview(images: List<ImageDto>?) = images.create(previewTypes)

        fun icon(images: List<ImageDto>?) = images.create(iconTypes)

        fun iconFilled(images: List<ImageDto>?) = images.create(iconTypesFilled)

        fun header(images: List<ImageDto>?) = images.create(headerTypes)

        fun cover(images: List<ImageDto>?) = images.create(coverTypes)

        fun catalogPreview(images: List<ImageDto>?) = images.create(catalogTypes)

        /**
         * Tries each single-image builder in turn and returns the first non-null one, or null if
         * none matches.
         */
        fun contentBackground(images: List<ImageDto>?) = images?.run {
            contentBg16By9(this) ?: contentBg2By3(this)
            ?: card16By9(this) ?: card4By3(this) ?: card2By3(this)
        }

        /**
         * Builds an image from one variant only, taking that DTO's own update interval.
         */
        fun card1By1(images: List<ImageDto>?) = images.createCardImage(cardList1By1)

        fun card2By3(images: List<ImageDto>?) = images.createCardImage(cardList2By3)
        fun card4By3(images: List<ImageDto>?) = images.createCardImage(cardList4By3)
        fun card16By9(images: List<ImageDto>?) = images.createCardImage(cardList16By9)

        fun contentBg2By3(images: List<ImageDto>?) =
            images.createCardImage(listOf(contentBg2By3))

        fun contentBg16By9(images: List<ImageDto>?) =
            images.createCardImage(listOf(contentBg16By9))

        fun background9By20(images: List<ImageDto>?) =
            images.createCardImage(background9By20Types)

        /**
         * Wraps a single DTO with the live refresh interval, so URL widths go through
         * fixWidthIfPreview.
         */
        fun livePreview(previewImage: ImageDto?): Image? {
            return previewImage?.let { listOf(it).create(livePreviewRefreshRateSec) }
        }

        /**
         * Keeps every convertible DTO in its original order, with no update interval.
         */
        fun all(images: List<ImageDto>?): Image? {
            return images?.create(null)
        }

        // Only the first matching type is used; the image takes the dto's own update interval
        private fun List<ImageDto>?.createCardImage(typePriority: List<String>): Image? =
            filterWithOrder(typePriority).firstOrNull()?.let { dto ->
                Image(listOfNotNull(convertImageDto(dto)), dto.updateInterval)
            }?.takeIf { it.images.isNotEmpty() }

        /**
         * Filtering by type priority happens before conversion; the result has no update interval.
         */
        private fun List<ImageDto>?.create(typePriority: List<String>): Image? {
            return filterWithOrder(typePriority).create()
        }

        /**
         * Returns null for a null list or when no DTO converts, so callers never get an Image with
         * no variants.
         */
        private fun List<ImageDto>?.create(refreshRate: Int? = null): Image? {
            return this?.let { dtos ->
                Image(dtos.mapNotNull { convertImageDto(it) }, refreshRate)
            }?.takeIf { it.images.isNotEmpty() }
        }

        /**
         * A DTO missing type, url, width or height is dropped entirely.
         */
        private fun convertImageDto(image: ImageDto): InternalImage? {
            val type = image.type
            val url = image.url
            val width = image.width
            val height = image.height
            return if (width != null && height != null && type != null && url != null) {
                // A "preview" of exactly 300x300 is stored with zero dimensions. Ratio matching
                // then ranks it last, and a zero-height lookup skips it in favour of a variant
                // with dimensions.
                if (isGeneratedPreview(type, width, height)) {
                    createLowPriorityImage(type, url)
                } else {
                    // The first entry in declaration order whose key matches the type's ending is
                    // used. For example, "card_16_9" ends with "16_9" and gets R16X9; a type with
                    // no matching suffix gets null.
                    val ratio = AspectRatio.entries.firstOrNull {
                        type.endsWith(it.key.replace(":", "_"))
                    }
                    InternalImage(type, url, width, height, ratio)
                }
            } else {
                null
            }
        }

        private fun createLowPriorityImage(type: String, url: String): InternalImage {
            return InternalImage(type, url, 0, 0)
        }

        private fun isGeneratedPreview(type: String, width: Int, height: Int): Boolean {
            return type == "preview" && width == 300 && height == 300
        }
    }
}
