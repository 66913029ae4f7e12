package androidx.compose.ui.node

/**
 * [DelegatableNode] that is observing Snapshot state.
 */
interface ObserverNode : DelegatableNode {
    /**
     * Called when observed reads change.
     */
    fun onObservedReadsChanged()

    companion object {
        // One shared function value, so no lambda is allocated per node.
        internal val OnObserveReadsChanged: (ObserverNode) -> Unit = { it.onObservedReadsChanged() }
    }
}
