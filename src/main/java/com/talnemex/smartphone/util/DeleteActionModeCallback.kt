/*
 * Wraps a platform ActionMode for deleting selected items. startActionMode stores the menu
 * resource and title, then the platform calls onCreateActionMode, which inflates that menu and
 * applies the stored title. Taps on the delete item go to onDeleteClicked, and when the mode is
 * destroyed onDestroyActionMode runs and the held mode is dropped. The started flag lets callers
 * choose between starting a new mode and retitling the one already shown.
 */
package com.talnemex.smartphone.util

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.talnemex.smartphone.R

/**
 * Action Mode CallBack for selection delete items action
 */
class DeleteActionModeCallback(
    private val onDestroyActionMode: () -> Unit,
    private val onDeleteClicked: () -> Unit
) : ActionMode.Callback {

    private var mode: ActionMode? = null
    private var menuResId: Int = 0
    private var title: String? = null
    private var subtitle: String? = null
    var started: Boolean = false
        private set

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        this.mode = mode
        mode.menuInflater.inflate(menuResId, menu)
        mode.title = title
        mode.subtitle = subtitle
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        onDestroyActionMode.invoke()
        this.mode = null
    }

    /**
     * Returning false tells the platform the menu was not changed.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = when (item.itemId) {
        R.id.actionModeDeleteIcon -> {
            onDeleteClicked.invoke()
            true
        }
        else -> false
    }

    fun setTitle(title: String) {
        this@DeleteActionModeCallback.mode?.setTitle(title)
    }

    fun startActionMode(view: View, menuResId: Int, title: String?) {
        this.menuResId = menuResId
        this.title = title
        view.startActionMode(this)
        started = true
    }

    fun finishActionMode() {
        mode?.finish()
        started = false
    }
}
