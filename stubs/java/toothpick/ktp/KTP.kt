// Stand-in for toothpick's Kotlin extension (toothpick-ktp), which the registry does not serve:
// only the members this app calls, on the served toothpick-runtime.
package toothpick.ktp

import toothpick.Scope
import toothpick.Toothpick

object KTP {
    fun openRootScope(): Scope = Toothpick.openRootScope()
}
