// Stand-in for toothpick-ktp's scope extensions (not served).
package toothpick.ktp.extension

import toothpick.Scope

inline fun <reified T> Scope.getInstance(name: String? = null): T = getInstance(T::class.java, name)
