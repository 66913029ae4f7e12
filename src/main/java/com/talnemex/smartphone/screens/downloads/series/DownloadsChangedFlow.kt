/*
 * Emits a single Unit into the given collector, usable as a flow builder body.
 */
package com.talnemex.smartphone.screens.downloads.series

import kotlinx.coroutines.flow.FlowCollector

internal object DownloadsChangedFlow {

    suspend operator fun invoke(collector: FlowCollector<Unit>) = collector.emit(Unit)
}
