/*
 * Lazily yields the descendants of a view, not the view itself; a view that is not a ViewGroup
 * yields nothing. Each ViewGroup that is returned pushes its childrenSequence onto a stack. The
 * stack is popped once the current sibling run ends, so siblings come before their children and
 * the latest-pushed group is expanded first.
 */
package com.talnemex.smartphone.util.view

import android.view.View
import android.view.ViewGroup

internal class ViewChildrenRecursiveSequence(private val view: View) : Sequence<View> {
    override fun iterator(): Iterator<View> = when (val v = view) {
        is ViewGroup -> RecursiveViewIterator(v)
        else -> emptyList<View>().iterator()
    }

    // Walks the view tree using a stack of child sequences still to be visited
    private class RecursiveViewIterator(view: ViewGroup) : Iterator<View> {
        private val sequences = arrayListOf<Sequence<View>>(view.childrenSequence())
        private var current = sequences.removeLast().iterator()

        override fun next(): View {
            if (!hasNext()) throw NoSuchElementException()
            return current.next().apply {
                if (this is ViewGroup && childCount > 0) {
                    sequences.add(this.childrenSequence())
                }
            }
        }

        override fun hasNext(): Boolean {
            if (current.hasNext()) return true
            // A single pop is enough because only groups with childCount > 0 are pushed.
            if (sequences.isNotEmpty()) {
                current = sequences.removeLast().iterator()
            }
            return current.hasNext()
        }
    }
}
