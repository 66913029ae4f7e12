/*
 * Maps GetSuperVpk, a page type string and a nullable boxed launch number, to and from JSON and a
 * Parcel, and gives it equality, hashing, copying and a text form. JSON arrives one field name at
 * a time through read, while the Parcel path reads both fields in one fixed order.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import java.io.IOException
import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.kotlinmodels.GetSuperVpk

public class GetSuperVpkObjectMap : ObjectMap<GetSuperVpk> {
    public override fun createArray(i: Int): Array<GetSuperVpk> {
        return arrayOfNulls<GetSuperVpk>(i) as Array<GetSuperVpk>
    }

    public override fun create(): GetSuperVpk {
        return GetSuperVpk()
    }

    @Throws(IOException::class)
    public override fun read(fieldName: String, obj: GetSuperVpk, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "page_type" -> obj.page_type = json.valueAsString?.intern()
            "launch_number" -> obj.launch_number = JacksonJsoner.readObject(json, node, Long::class.javaObjectType)
            else -> return false
        }
        return true
    }

    public override fun hashCode(obj: GetSuperVpk): Int {
        var result: Int = 1
        // With both fields null, each adds 0: 31 * 1 + 0 = 31, then 31 * 31 + 0 = 961.
        result = 31 * result + obj.launch_number.hashCode();
        result = 31 * result + obj.page_type.hashCode();
        return result
    }

    public override fun clone(source: GetSuperVpk): GetSuperVpk {
        val result = create()
        result.launch_number = Copier.cloneObject(source.launch_number, Long::class.javaObjectType);
        result.page_type = source.page_type;
        return result
    }

    public override fun equals(obj1: GetSuperVpk, obj2: GetSuperVpk): Boolean {
        return (obj1.launch_number == obj2.launch_number) && (obj1.page_type == obj2.page_type)
    }

    public override fun toString(obj: GetSuperVpk): String {
        var builder = StringBuilder()
        builder.append("{ ")
        builder.append("_class_=ru.valvonex.models.kotlinmodels.GetSuperVpk").append(", ")
        builder.append("launch_number=").append("${obj.launch_number}").append(", ")
        builder.append("page_type=").append("${obj.page_type}").append(' ')
        builder.append('}')
        return builder.toString()
    }

    public override fun read(obj: GetSuperVpk, parcel: Parcel) {
        // launch_number comes first, then page_type; the parcel is consumed in sequence, so this
        // order must match how it was filled.
        obj.launch_number = Serializer.read(parcel, Long::class.javaObjectType)
        obj.page_type = parcel.readString()?.intern()
    }

    public override fun getCurrentVersion(): Int {
            return 1104554561;
        }
}
