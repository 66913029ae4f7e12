/*
 * Shows a cancelable dialog with a two-column grid of avatars and reports the chosen one to the
 * parent fragment. onCreateDialog gets the view model and builds the RecyclerView, whose adapter
 * makes AvatarViewHolders that call back into onAvatarSelected. onActivityCreated then feeds each
 * avatar list into that adapter and closes the dialog on a load error. The view model field is set
 * in onCreateDialog, so the collectors rely on that having run first.
 */
package com.talnemex.smartphone.screens.personal.edit.profile

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.talnemex.common.features.viewmodels.personal.SelectAvatarDialogViewModel
import com.talnemex.common.users.profiles.items.AvatarItem
import com.talnemex.difflist.DiffAdapter
import com.talnemex.kotlin.extensions.recyclerview.decorations.GridDividerItemDecoration
import com.talnemex.kotlin.extensions.view.dimen
import com.talnemex.smartphone.R

class SelectAvatarDialogFragment : AppCompatDialogFragment() {
    private lateinit var data: SelectAvatarDialogViewModel

    init {
        isCancelable = true
    }

    val avatarAdapter by lazy {
        // Lazy, so one adapter instance is shared by the RecyclerView and the avatar collector.
        DiffAdapter.create { register<AvatarItem, AvatarViewHolder>(R.layout.item_avatar) { AvatarViewHolder(it, this@SelectAvatarDialogFragment) } }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Falls back to requireContext, which throws if the fragment is not attached.
        val ctx = activity ?: requireContext()
        data = ViewModelProvider(this).get(SelectAvatarDialogViewModel::class.java)
        val recycler = RecyclerView(ctx).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutManager = GridLayoutManager(ctx, 2)
            adapter = avatarAdapter
            GridDividerItemDecoration.setTo(this, dimen(R.dimen.margin_default))
        }
        return MaterialAlertDialogBuilder(ctx)
            .setCancelable(true)
            .setView(recycler)
            .create()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        lifecycleScope.launchWhenResumed {
            data.avatars.collect { avatarAdapter.showItems(it) }
        }
        lifecycleScope.launchWhenResumed {
            data.avatarsError.collect {
                // The error is shown on the parent fragment's view; with no parent or parent view
                // the dialog closes silently.
                parentFragment?.view?.let { v -> Snackbar.make(v, it, Snackbar.LENGTH_LONG).show() }
                dismiss()
            }
        }
    }

    fun onAvatarSelected(item: AvatarItem) {
        // With no parent fragment nothing happens, and with an OnDialogResult parent the dialog
        // stays open unless that parent dismisses it.
        parentFragment?.let {
            if (it is OnDialogResult) {
                it.onAvatarSelected(this, item)
            } else {
                dismiss()
            }
        }
    }

    interface OnDialogResult {
        fun onAvatarSelected(fragment: SelectAvatarDialogFragment, item: AvatarItem)
    }

    companion object {
        fun newInstance(): SelectAvatarDialogFragment = SelectAvatarDialogFragment()
    }
}
