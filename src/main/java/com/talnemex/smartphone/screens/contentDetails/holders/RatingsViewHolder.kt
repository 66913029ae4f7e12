/*
 * Fills a row of rating badges from either a linked-content rating DTO or VOD info. Each public
 * overload first decides whether the whole ratings container is visible, then passes the values to
 * the private overload, which fills every slot. Each numeric rating goes through
 * setRating(Float?), which turns null or non-positive values into null. setRating(String?) then
 * shows the slot with the text or hides its container. The age badge gets a rounded, tinted
 * background on every fill, whether or not it ends up visible.
 */
package com.talnemex.smartphone.screens.contentDetails.holders

import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import com.talnemex.common.content.banners.dto.LinkedContentRatingDto
import com.talnemex.common.content.base.BaseVodInfo
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemRatingsRowBinding

class RatingsViewHolder(private val binding: ItemRatingsRowBinding) {
    private fun setRatingsState(
        imdbRating: Float?,
        kinopoiskRating: Float?,
        userRating: Float?,
        ageRating: String?
    ) {
        binding.apply {
            setRating(imdbRating, imdbRatingContainer, this.imdbRating)
            setRating(kinopoiskRating, kinopoiskRatingContainer, this.kinopoiskRating)
            setRating(userRating, userRatingContainer, this.userRating)
            // The age badge is passed as both container and text, so a null age rating hides the
            // text view itself.
            setRating(ageRating, ageRestriction, ageRestriction)
            setRoundedCornersBackground(ageRestriction, R.color.material_light_emphasis_medium)
        }
    }

    fun setRatingsState(dto: LinkedContentRatingDto?) {
        if (dto != null) {
            binding.ratingsContainer.isVisible = true
            // This DTO has no age rating, so the age badge is always hidden on this path.
            setRatingsState(dto.imdb, dto.kinopoisk, dto.users, null)
        } else {
            binding.ratingsContainer.isVisible = false
        }
    }

    fun setRatingsState(info: BaseVodInfo?) {
        // The check is only for non-null, not for positive values. With imdbRating = 0f and the
        // other fields null, the container is shown but every slot inside it is hidden.
        val hasContent =
            listOf(info?.imdbRating, info?.kinopoiskRating, info?.userRating, info?.ratingItem)
                .filterNotNull()
                .isNotEmpty()

        if (hasContent) {
            binding.ratingsContainer.isVisible = true
            // When hasContent is true, info must be non-null, so this block always runs.
            info?.let {
                setRatingsState(
                    it.imdbRating,
                    it.kinopoiskRating,
                    it.userRating,
                    it.ratingItem?.tag
                )
            }
        } else {
            binding.ratingsContainer.isVisible = false
        }
    }

    private fun setRoundedCornersBackground(view: TextView, @ColorRes colorRes: Int) {
        // Corner shape comes from the style resource, and 0 is passed as the default style
        // attribute.
        val cornerSize =
            ShapeAppearanceModel.builder(
                view.context,
                R.style.ShapeAppearance_TalneMex_SmallComponent, 0
            ).build()
        val shapeDrawable = MaterialShapeDrawable(cornerSize)
        view.background = shapeDrawable

        val colorStateList = ContextCompat.getColorStateList(view.context, colorRes)
        // Applied after the new background drawable is set, so the tint colours that drawable.
        view.backgroundTintList = colorStateList
    }

    // Only positive ratings are shown; anything else hides the container.
    private fun setRating(rating: Float?, container: View, text: TextView) {
        // 7.5f becomes "7.5", while 0f or -1f becomes null and hides the slot.
        val result = when {
            rating == null -> null
            rating > 0f -> rating
            else -> null
        }?.toString()
        setRating(result, container, text)
    }

    /**
     * When hidden, the old text is left in place and only the container's visibility changes.
     */
    private fun setRating(result: String?, container: View, text: TextView) {
        if (result != null) {
            container.isVisible = true
            text.text = result
        } else {
            container.isVisible = false
        }
    }

}
