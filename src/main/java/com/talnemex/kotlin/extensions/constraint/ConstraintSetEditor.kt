/*
 * Wraps a ConstraintSet to switch views between GONE and VISIBLE by view id; changes land in the
 * set, not the views.
 */
package com.talnemex.kotlin.extensions.constraint

import android.view.View

import androidx.constraintlayout.widget.ConstraintSet

class ConstraintSetEditor(private val set: ConstraintSet) {
    fun hide(vararg views: View) {
        views.forEach {
            set.setVisibility(it.id, View.GONE)
        }
    }

    fun show(vararg views: View) {
        views.forEach {
            set.setVisibility(it.id, View.VISIBLE)
        }
    }
}
