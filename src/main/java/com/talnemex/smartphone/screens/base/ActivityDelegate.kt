/*
 * Lets a fragment declare its MainActivity host as a delegated property; each read repeats the
 * lookup, giving null when there is no host, another host type, or a host not yet created.
 */
package com.talnemex.smartphone.screens.base

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.talnemex.smartphone.screens.main.MainActivity
import kotlin.reflect.KProperty

object ActivityDelegate {

    /**
     * Delegate getter: ignores the property and resolves from the fragment on each access.
     */
    operator fun getValue(
        thisRef: Fragment,
        property: KProperty<*>
    ): MainActivity? = thisRef.getMainActivity()

    // Host MainActivity once it is at least CREATED, otherwise null
    fun Fragment.getMainActivity() =
        runCatching {
            ((activity ?: context) as? MainActivity)
                ?.takeIf { it.lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED) }
        }.getOrNull()

}
