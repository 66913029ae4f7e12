/*
 * Maps BankCatalog as a type with no mapped fields. Nothing is read from JSON or from a parcel,
 * and clone yields a fresh empty instance. All instances are equal and share hash 1.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.models.BankCatalog

class BankCatalogObjectMap : ObjectMap<BankCatalog> {
    override fun getCurrentVersion(): Int {
        return 0
    }

    override fun create(): BankCatalog {
        return BankCatalog()
    }

    override fun createArray(length: Int): Array<BankCatalog?> {
        return arrayOfNulls(length)
    }

    /**
     * Returns false for every name, so no key is ever reported as consumed.
     */
    override fun read(name: String, `object`: BankCatalog, parser: JsonParser, root: JsonNode?): Boolean {
        when (name) {
            else -> return false
        }
    }

    /**
     * Consumes nothing, so the parcel position is left unchanged.
     */
    override fun read(`object`: BankCatalog, parcel: Parcel) {
    }

    override fun clone(`object`: BankCatalog): BankCatalog {
        val clone = create()
        return clone
    }
    override fun hashCode(object1: BankCatalog): Int {
        val result = 1
        return result
    }
    /**
     * Always true, which matches the constant hash.
     */
    override fun equals(object1: BankCatalog, object2: BankCatalog): Boolean {
        return true
    }

    /**
     * The output holds only the class name, with two spaces before the closing brace.
     */
    override fun toString(object1: BankCatalog): String {
        val sb = StringBuilder()
        sb.append("{")
        sb.append(" _class_=ru.valvonex.models.BankCatalog,")
        sb.append(" ")
        sb.append(" }")
        return sb.toString()
    }
}
