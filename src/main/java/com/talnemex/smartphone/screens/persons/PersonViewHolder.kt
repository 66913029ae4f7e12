/*
 * Puts a PersonItem into a recycled list row by giving the binding's root view Compose content:
 * the Person composable, inside MdcTheme so it picks up the view-based Material theme.
 */
package com.talnemex.smartphone.screens.persons

import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.common.content.actors.PersonItem
import com.talnemex.common.utils.ViewBindingViewHolder
import com.talnemex.smartphone.databinding.ComposeViewWrapContentBinding

class PersonViewHolder(
    binding: ComposeViewWrapContentBinding
) : ViewBindingViewHolder<ComposeViewWrapContentBinding, PersonItem>(binding) {
    override fun bind(item: PersonItem) {
        binding.root.apply {
            setContent {
                MdcTheme {
                    Person(item)
                }
            }
        }
    }
}
