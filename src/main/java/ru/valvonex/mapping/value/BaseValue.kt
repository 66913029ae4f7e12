/*
 * Base class whose equality, hashing and text form are handed to the ObjectMap that ValueMapHolder
 * finds for the runtime class.
 */
package ru.valvonex.mapping.value

open class BaseValue {

    public override fun hashCode(): Int {
        return ValueMapHolder.hashCode(javaClass, this)
    }

    public override fun equals(other: Any?): Boolean {
        return if (other === this) {
            true
        } else {
            // The classes must match exactly, so a subclass instance never equals a parent-class
            // instance, even when their fields agree.
            other != null && other::class.java == this::class.java && ValueMapHolder.equals(this::class.java, this, other)
        }
    }

    public override fun toString(): String {
        // IS_DEBUG is false, so this returns Object's default class-name-and-hash text.
        return if (IS_DEBUG) ValueMapHolder.toString(this::class.java, this) else super.toString()
    }

    companion object {
        private val IS_DEBUG = false
    }
}
