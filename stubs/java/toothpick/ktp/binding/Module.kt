// Stand-in for toothpick-ktp's binding DSL (not served): module { bind<T>()... } on toothpick-runtime.
package toothpick.ktp.binding

import toothpick.config.Binding
import toothpick.config.Module

fun module(bindings: Module.() -> Unit): Module = Module().apply(bindings)

inline fun <reified T> Module.bind(): Binding<T>.CanBeNamed = bind(T::class.java)
