/*
 * Converts IviCertificate billing objects to and from JSON and a parcel, and supplies the value
 * operations the ObjectMap contract asks for. JSON input arrives one field at a time: the read
 * overload taking a field name dispatches on the wire key and sets exactly one property, while the
 * parcel overload fills all sixteen properties in one fixed pass. clone, hashCode, equals and
 * toString each walk the same sixteen properties, so adding a property to the model means
 * extending every method here, including the parcel order.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode

import ru.valvonex.mapping.Copier
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.Controls
import ru.valvonex.models.billing.CertificateType
import ru.valvonex.models.billing.Discount
import ru.valvonex.models.billing.IviCertificate
import ru.valvonex.models.billing.ObjectType
import ru.valvonex.models.billing.OwnershipType

class IviCertificateObjectMap : ObjectMap<IviCertificate> {
    override fun create(): IviCertificate {
        return IviCertificate()
    }

    override fun createArray(size: Int): Array<IviCertificate?> {
        return arrayOfNulls(size)
    }

    override fun getCurrentVersion(): Int {
        return 998119480
    }

    /**
     * Each branch parses its value with a reader suited to the property's type and returns true;
     * an unrecognised key falls to the else branch and returns false, meaning it was not consumed
     * here.
     */
    override fun read(fieldName: String, obj: IviCertificate, json: JsonParser, node: JsonNode?): Boolean {
        when (fieldName) {
            "certificate_type" -> {
                // Enum properties are resolved from the raw string through readEnum with the
                // target enum class.
                obj.certificate_type =
                    JacksonJsoner.readEnum(json.valueAsString, CertificateType::class.java)
                return true
            }

            "controls" -> {
                // Nested objects pass both the streaming parser and the optional tree node,
                // together with the target class.
                obj.controls = JacksonJsoner.readObject(json, node, Controls::class.java)
                return true
            }

            "credit_cash" -> {
                obj.credit_cash = JacksonJsoner.tryParseFloat(json)
                return true
            }

            "currency" -> {
                // Text values are interned so equal strings across many certificates share one
                // instance; the safe call keeps a null value as null.
                obj.currency = json.valueAsString?.intern()
                return true
            }

            "currency_symbol" -> {
                obj.currency_symbol = json.valueAsString?.intern()
                return true
            }

            "discount_program" -> {
                obj.discount_program = JacksonJsoner.readObject(json, node, Discount::class.java)
                return true
            }

            "duration_days" -> {
                obj.duration_days = JacksonJsoner.tryParseInteger(json)
                return true
            }

            "finish_time" -> {
                obj.finish_time = JacksonJsoner.tryParseLong(json)
                return true
            }

            "key" -> {
                obj.key = json.valueAsString?.intern()
                return true
            }

            "object_id" -> {
                obj.object_id = JacksonJsoner.tryParseInteger(json)
                return true
            }

            "object_type" -> {
                obj.object_type =
                    JacksonJsoner.readEnum(json.valueAsString, ObjectType::class.java)
                return true
            }

            "ownership_type" -> {
                obj.ownership_type =
                    JacksonJsoner.readEnum(json.valueAsString, OwnershipType::class.java)
                return true
            }

            "price" -> {
                obj.price = JacksonJsoner.tryParseFloat(json)
                return true
            }

            "subtitle" -> {
                obj.subtitle = json.valueAsString?.intern()
                return true
            }

            "tech_pool_type" -> {
                // The wire key tech_pool_type maps to the camel-case property techPoolType, unlike
                // the other keys, which match their property names exactly.
                obj.techPoolType = JacksonJsoner.tryParseInteger(json)
                return true
            }

            "text" -> {
                // text is a string array, read through readArray with String as the element class.
                obj.text = JacksonJsoner.readArray(json, node, String::class.java)
                return true
            }

            else -> return false
        }
    }

    /**
     * The parcel carries no field names, so properties are read in this exact sequence
     * (alphabetical by wire key), which has to match the order used when the parcel was written;
     * swapping two lines would hand values to the wrong properties.
     */
    override fun read(obj: IviCertificate, parcel: Parcel) {
        obj.certificate_type =
            Serializer.readEnum(parcel, CertificateType::class.java)
        // Nested objects and enums are decoded by Serializer given their class, while primitives
        // and strings come straight from the parcel.
        obj.controls = Serializer.read<Controls>(parcel, Controls::class.java)
        obj.credit_cash = parcel.readFloat()
        obj.currency = parcel.readString()?.intern()
        obj.currency_symbol = parcel.readString()?.intern()
        obj.discount_program =
            Serializer.read<Discount>(parcel, Discount::class.java)
        obj.duration_days = parcel.readInt()
        obj.finish_time = parcel.readLong()
        obj.key = parcel.readString()?.intern()
        obj.object_id = parcel.readInt()
        obj.object_type =
            Serializer.readEnum(parcel, ObjectType::class.java)
        obj.ownership_type =
            Serializer.readEnum(parcel, OwnershipType::class.java)
        obj.price = parcel.readFloat()
        obj.subtitle = parcel.readString()?.intern()
        obj.techPoolType = parcel.readInt()
        obj.text = Serializer.readStringArray(parcel)
    }

    /**
     * controls, discount_program and the text array are copied through Copier; numbers, strings
     * and enum constants are assigned directly.
     */
    override fun clone(source: IviCertificate): IviCertificate {
        val dst = create()
        dst.certificate_type = source.certificate_type
        dst.controls = Copier.cloneObject(source.controls, Controls::class.java)
        dst.credit_cash = source.credit_cash
        dst.currency = source.currency
        dst.currency_symbol = source.currency_symbol
        dst.discount_program = Copier.cloneObject(source.discount_program, Discount::class.java)
        dst.duration_days = source.duration_days
        dst.finish_time = source.finish_time
        dst.key = source.key
        dst.object_id = source.object_id
        dst.object_type = source.object_type
        dst.ownership_type = source.ownership_type
        dst.price = source.price
        dst.subtitle = source.subtitle
        dst.techPoolType = source.techPoolType
        dst.text = Copier.cloneArray<String>(source.text, String::class.java)
        return dst
    }

    override fun hashCode(obj: IviCertificate): Int {
        var hsc = 1
        // Nullable properties add 0 when null, and each step multiplies the running value by 31
        // before adding, so the order of properties affects the result.
        hsc = (31 * hsc + (obj.certificate_type?.hashCode() ?: 0))
        hsc = (31 * hsc + (obj.controls?.hashCode() ?: 0))
        // Float and long properties enter through toInt(): a price of 199.99 contributes 199, and
        // finish_time contributes only its low 32 bits, so values that compare equal still hash
        // alike.
        hsc = (31 * hsc + obj.credit_cash.toInt())
        hsc = (31 * hsc + (obj.currency?.hashCode() ?: 0))
        hsc = (31 * hsc + (obj.currency_symbol?.hashCode() ?: 0))
        hsc = (31 * hsc + (obj.discount_program?.hashCode() ?: 0))
        hsc = (31 * hsc + obj.duration_days)
        hsc = (31 * hsc + obj.finish_time.toInt())
        hsc = (31 * hsc + (obj.key?.hashCode() ?: 0))
        hsc = (31 * hsc + obj.object_id)
        hsc = (31 * hsc + (obj.object_type?.hashCode() ?: 0))
        hsc = (31 * hsc + (obj.ownership_type?.hashCode() ?: 0))
        hsc = (31 * hsc + obj.price.toInt())
        hsc = (31 * hsc + (obj.subtitle?.hashCode() ?: 0))
        hsc = (31 * hsc + obj.techPoolType)
        // Arrays.hashCode hashes text by content and gives 0 for a null array, matching the
        // content comparison in equals.
        hsc = (31 * hsc + java.util.Arrays.hashCode(obj.text))
        return hsc
    }

    /**
     * Returns false at the first differing property; Objects.equals treats two nulls as equal, and
     * Arrays.equals compares text element by element.
     */
    override fun equals(obj1: IviCertificate, obj2: IviCertificate): Boolean {
        if (!(java.util.Objects.equals(
                obj1.certificate_type,
                obj2.certificate_type
            ))
        ) return false
        if (!(java.util.Objects.equals(obj1.controls, obj2.controls))) return false
        if ((obj1.credit_cash != obj2.credit_cash)) return false
        if (!(java.util.Objects.equals(obj1.currency, obj2.currency))) return false
        if (!(java.util.Objects.equals(obj1.currency_symbol, obj2.currency_symbol))) return false
        if (!(java.util.Objects.equals(
                obj1.discount_program,
                obj2.discount_program
            ))
        ) return false
        if ((obj1.duration_days != obj2.duration_days)) return false
        if ((obj1.finish_time != obj2.finish_time)) return false
        if (!(java.util.Objects.equals(obj1.key, obj2.key))) return false
        if ((obj1.object_id != obj2.object_id)) return false
        if (!(java.util.Objects.equals(obj1.object_type, obj2.object_type))) return false
        if (!(java.util.Objects.equals(
                obj1.ownership_type,
                obj2.ownership_type
            ))
        ) return false
        if (!(obj1.price == obj2.price)) return false
        if (!(java.util.Objects.equals(obj1.subtitle, obj2.subtitle))) return false
        if ((obj1.techPoolType != obj2.techPoolType)) return false
        if (!(java.util.Arrays.equals(obj1.text, obj2.text))) return false
        return true
    }

    /**
     * Null properties render as the word null through Objects.toString and Arrays.toString, and
     * the _class_ prefix names the model type in the output.
     */
    override fun toString(obj: IviCertificate): String {
        return "{ _class_=ru.valvonex.models.billing.IviCertificate, certificate_type=" + java.util.Objects.toString(
            obj.certificate_type
        ) + ", controls=" + java.util.Objects.toString(obj.controls) + ", credit_cash=" + obj.credit_cash + ", currency=" + java.util.Objects.toString(
            obj.currency
        ) + ", currency_symbol=" + java.util.Objects.toString(obj.currency_symbol) + ", discount_program=" + java.util.Objects.toString(
            obj.discount_program
        ) + ", duration_days=" + obj.duration_days + ", finish_time=" + obj.finish_time + ", key=" + java.util.Objects.toString(
            obj.key
        ) + ", object_id=" + obj.object_id + ", object_type=" + java.util.Objects.toString(obj.object_type) + ", ownership_type=" + java.util.Objects.toString(
            obj.ownership_type
        ) + ", price=" + obj.price + ", subtitle=" + java.util.Objects.toString(obj.subtitle) + ", techPoolType=" + obj.techPoolType + ", text=" + java.util.Arrays.toString(
            obj.text
        ) + " }"
    }
}
