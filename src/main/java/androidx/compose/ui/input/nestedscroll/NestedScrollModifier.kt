package androidx.compose.ui.input.nestedscroll

import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.debugInspectorInfo

/**
 * Listening for, and possibly handling, scroll input events that occur on descendants of the
 * modified item.
 *
 * The [connection] implementation will be notified of scroll events that occur on descendants.
 * When no [dispatcher] is given, a remembered one is created.
 */
fun Modifier.nestedScroll(
    connection: NestedScrollConnection,
    dispatcher: NestedScrollDispatcher? = null
): Modifier = composed(
    inspectorInfo = debugInspectorInfo {
        // Inspection data only; a null dispatcher shows as null even though a remembered one is
        // used.
        name = "nestedScroll"
        properties["connection"] = connection
        properties["dispatcher"] = dispatcher
    },
    factory = {
        val coroutineScope = rememberCoroutineScope()
        val nestedDispatcher = dispatcher ?: remember { NestedScrollDispatcher() }
        remember(connection, nestedDispatcher, coroutineScope) {
            // Runs only when connection, dispatcher or scope changes; the dispatcher gets this
            // composition's coroutine scope before the modifier local is built around it.
            nestedDispatcher.originNestedScrollScope = coroutineScope
            NestedScrollModifierLocal(nestedDispatcher, connection)
        }
    }
)
