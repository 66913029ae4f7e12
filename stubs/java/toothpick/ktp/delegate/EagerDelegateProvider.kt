// Stand-in for toothpick-ktp's eager injection delegate (not served): the value is taken from the
// root scope when the owning object is created.
package toothpick.ktp.delegate

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import toothpick.ktp.KTP

class EagerDelegateProvider<T : Any>(private val clazz: Class<T>, private val name: String? = null) {
    operator fun provideDelegate(thisRef: Any, prop: KProperty<*>): ReadOnlyProperty<Any, T> {
        val value = KTP.openRootScope().getInstance(clazz, name)
        return ReadOnlyProperty { _, _ -> value }
    }
}
