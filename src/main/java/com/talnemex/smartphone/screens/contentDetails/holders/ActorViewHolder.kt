/*
 * Binds a Person to an actor row: the split full name goes into the title, and the photo is
 * requested as a square sized from the image view. When there is no photo URL, a capital
 * first-letter placeholder shows instead.
 */
package com.talnemex.smartphone.screens.contentDetails.holders

import androidx.core.view.isVisible
import com.talnemex.common.content.base.Person
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.ItemActorBinding
import com.talnemex.widgets.BaseImageView
import java.util.Locale

class ActorViewHolder(
    binding: ItemActorBinding,
    onItemClick: ((Person) -> Unit)
) : ViewBindingViewHolder<ItemActorBinding, Person>(binding, onItemClick) {
    override fun bind(item: Person) {
        val name = item.fullName
        binding.title.setText(Person.splitName(name))

        with(binding.image) {
            // Fallback order: measured height, then positive layout-params height, then the
            // dimension resource. Before layout, with MATCH_PARENT (-1) params, both checks fail
            // and the resource size is used.
            val size =
                height.takeIf { it > 0 } ?: layoutParams?.height?.takeIf { it > 0 }
                ?: this@ActorViewHolder.resources.getDimensionPixelSize(R.dimen.movie_details_actor_photo_size)
            val imageUrl = item.photo?.getImageUrl(size, size)
            setImageSource(imageUrl)
            binding.firstLetter.isVisible = imageUrl == null
            // Stays null when a photo URL exists or the name is empty; for "anna" it gives "A".
            binding.firstLetter.text =
                name
                    .takeIf { it.isNotEmpty() && imageUrl == null }
                    ?.substring(0, 1)
                    ?.uppercase(Locale.ROOT)
        }
    }
}
