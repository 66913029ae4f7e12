/*
 * Shows one avatar in an AvatarView cell of the avatar grid and passes a tap on it to the owning
 * SelectAvatarDialogFragment, ignoring taps that come too soon after the last accepted one.
 */
package com.talnemex.smartphone.screens.personal.edit.profile

import android.os.SystemClock
import android.view.View
import com.talnemex.common.users.profiles.items.AvatarItem
import com.talnemex.common.widgets.AvatarView
import com.talnemex.difflist.TypedViewHolder
import kotlin.jvm.internal.Ref

class AvatarViewHolder(
    view: View,
    private val fragment: SelectAvatarDialogFragment
) : TypedViewHolder<AvatarItem>(view) {

    override fun bind(item: AvatarItem) {
        (itemView as? AvatarView)?.apply {
            setAvatar(item)
            setOnClickListener(object : View.OnClickListener {
                // Time of the last accepted click, kept per bound listener; its initial 0 lets the
                // first tap through.
                val ref = Ref.LongRef()
                override fun onClick(v: View?) {
                    // Ignore repeated clicks within 400 ms
                    if (SystemClock.elapsedRealtime() - ref.element < 400) return
                    ref.element = SystemClock.elapsedRealtime()
                    fragment.onAvatarSelected(item)
                }

            })
        }
    }
}
