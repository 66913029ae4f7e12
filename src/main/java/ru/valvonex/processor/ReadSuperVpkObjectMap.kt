/*
 * Maps the ReadSuperVpk model, which has two fields: a nullable boxed Int rule_id and a String
 * status. The JSON reader signals an unknown key through an else branch, and both matched branches
 * fall through to a shared return true. The Parcel form is rule_id and then status.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.kotlinmodels.ReadSuperVpk
import java.io.IOException
import java.util.Objects

class ReadSuperVpkObjectMap : ObjectMap<ReadSuperVpk> {

    override fun getCurrentVersion(): Int {
        return 983003944
    }

    override fun create(): ReadSuperVpk {
        return ReadSuperVpk()
    }

    override fun createArray(size: Int): Array<ReadSuperVpk?> {
        return arrayOfNulls(size)
    }

    @Throws(IOException::class)
    override fun read(fieldName: String, `object`: ReadSuperVpk, jp: JsonParser, tree: JsonNode?): Boolean {
        // Unlike the sibling maps, the matched branches do not return on their own. Only else
        // returns false, and both known keys reach the return true after the when.
        when (fieldName) {
            "rule_id" -> {
                // Int::class.javaObjectType is java.lang.Integer, so a JSON null can be read as a
                // null rule_id instead of a primitive 0.
                `object`.rule_id = JacksonJsoner.readObject<Int?>(jp, tree, Int::class.javaObjectType)
            }
            "status" -> {
                `object`.status = jp.valueAsString?.intern()
            }
            else -> {
                return false
            }
        }
        return true
    }

    override fun read(`object`: ReadSuperVpk, p: Parcel) {
        // rule_id comes first and status second; the Parcel layout depends on this order.
        `object`.rule_id = Serializer.read<Int?>(p, Int::class.javaObjectType)
        `object`.status = p.readString()?.intern()
    }

    override fun clone(original: ReadSuperVpk): ReadSuperVpk {
        val `object` = create()
        `object`.rule_id = Copier.cloneObject<Int?>(original.rule_id, Int::class.javaObjectType)
        `object`.status = original.status
        return `object`
    }

    override fun hashCode(`object`: ReadSuperVpk): Int {
        // This is the usual 31-based scheme written inline. For example, rule_id 5 with a null
        // status gives 31 * (31 + 5) + 0 = 1116.
        return 31 * (31 + Objects.hashCode(`object`.rule_id)) + Objects.hashCode(`object`.status)
    }

    override fun equals(obj1: ReadSuperVpk, obj2: ReadSuperVpk): Boolean {
        return Objects.equals(obj1.rule_id, obj2.rule_id)
                && Objects.equals(obj1.status, obj2.status)
    }

    override fun toString(`object`: ReadSuperVpk): String {
        val result = StringBuilder("{ _class_=ru.valvonex.models.kotlinmodels.ReadSuperVpk, ")
        result.append("rule_id=")
        result.append(`object`.rule_id)
        result.append(", status=")
        result.append(`object`.status)
        return result.append(" }").toString()
    }
}
