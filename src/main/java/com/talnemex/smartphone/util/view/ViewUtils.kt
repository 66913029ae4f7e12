/*
 * Wraps a view in lazy sequences of its children or descendants.
 */
package com.talnemex.smartphone.util.view

import android.view.View

fun View.childrenSequence(): Sequence<View> = ViewChildrenSequence(this)

fun View.childrenRecursiveSequence(): Sequence<View> =
    ViewChildrenRecursiveSequence(this)
