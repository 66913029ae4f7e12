/*
 * Applies DSL edits to a ConstraintSet through a ConstraintSetEditor and returns the same set, so
 * calls chain.
 */
package com.talnemex.kotlin.extensions.constraint

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

fun ConstraintSet.edit(changes: ConstraintSetEditor.() -> Unit): ConstraintSet {
    ConstraintSetEditor(this).changes()
    return this
}

fun ConstraintSet.from(other: ConstraintSet, changes: ConstraintSetEditor.() -> Unit = {}): ConstraintSet {
    // Copying must come first, or it would overwrite the edits.
    clone(other)
    return edit(changes)
}

fun ConstraintSet.from(view: ConstraintLayout, changes: ConstraintSetEditor.() -> Unit = {}): ConstraintSet {
    clone(view)
    return edit(changes)
}
