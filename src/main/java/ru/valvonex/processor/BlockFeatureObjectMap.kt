/*
 * Converts BlockFeature, five strings plus a nested LandingImage, between JSON and Parcel forms,
 * and supports copying, hashing, equality and a debug string. The JSON key
 * "additional_icon_design_system" fills iconName, and "additional_icon_image" is read as a whole
 * nested object through readObject with the node. The string keys are read from the current token.
 * The nested image is the one field handled through helper calls (readObject, Serializer.read,
 * Copier.cloneObject) rather than plain assignment.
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
import ru.valvonex.models.landing.BlockFeature
import ru.valvonex.models.landing.LandingImage

class BlockFeatureObjectMap : ObjectMap<BlockFeature> {
    override fun getCurrentVersion(): Int = -1672954348

    override fun create(): BlockFeature {
        return BlockFeature()
    }

    override fun createArray(size: Int): Array<BlockFeature?> {
        return arrayOfNulls(size)
    }

    /**
     * Strings are interned with ?.intern(), so equal texts across many parsed objects share one
     * instance, and a null value stays null. Keys that are not listed return false, and fields
     * whose keys are absent keep their prior values.
     */
    @Throws(IOException::class)
    override fun read(fieldName: String, `object`: BlockFeature, jp: JsonParser, node: JsonNode?): Boolean {
        var processed = true
        when (fieldName) {
            "subtitle" -> `object`.subtitle = jp.valueAsString?.intern()
            "without_subscription" -> `object`.withoutSubscription = jp.valueAsString?.intern()
            "additional_icon_design_system" -> `object`.iconName = jp.valueAsString?.intern()
            "title" -> `object`.title = jp.valueAsString?.intern()
            "with_subscription" -> `object`.withSubscription = jp.valueAsString?.intern()
            "additional_icon_image" -> `object`.additionalIconImage = JacksonJsoner.readObject(jp, node, LandingImage::class.java)
            else -> processed = false
        }
        return processed
    }

    override fun read(`object`: BlockFeature, parcel: Parcel) {
        // This is the positional layout: icon name, image, subtitle, title, the with-subscription
        // text, then the without-subscription text. It differs from the order of the JSON keys,
        // which does not matter there because JSON is matched by name.
        `object`.iconName = parcel.readString()?.intern()
        `object`.additionalIconImage = Serializer.read(parcel, LandingImage::class.java)
        `object`.subtitle = parcel.readString()?.intern()
        `object`.title = parcel.readString()?.intern()
        `object`.withSubscription = parcel.readString()?.intern()
        `object`.withoutSubscription = parcel.readString()?.intern()
    }

    override fun clone(source: BlockFeature): BlockFeature {
        val result: BlockFeature = create()
        result.iconName = source.iconName
        // The image is the only field passed through Copier instead of being assigned directly.
        // The strings can be shared with the source because they are immutable.
        result.additionalIconImage = Copier.cloneObject(source.additionalIconImage, LandingImage::class.java)
        result.subtitle = source.subtitle
        result.title = source.title
        result.withSubscription = source.withSubscription
        result.withoutSubscription = source.withoutSubscription
        return result
    }

    override fun hashCode(`object`: BlockFeature): Int {
        var result = 1
        result = 31 * result + `object`.iconName.hashCode()
        // The image's part of the hash comes from LandingImage's own hashCode, not from this
        // mapper.
        result = 31 * result + `object`.additionalIconImage.hashCode()
        result = 31 * result + `object`.subtitle.hashCode()
        result = 31 * result + `object`.title.hashCode()
        result = 31 * result + `object`.withSubscription.hashCode()
        result = 31 * result + `object`.withoutSubscription.hashCode()
        return result
    }

    override fun equals(obj1: BlockFeature, obj2: BlockFeature): Boolean {
        // additionalIconImage is compared with LandingImage's own equals. A cloned image therefore
        // counts as equal to its source only if that equals compares content rather than identity.
        return (obj1.iconName == obj2.iconName
                && obj1.additionalIconImage == obj2.additionalIconImage
                && obj1.subtitle == obj2.subtitle
                && obj1.title == obj2.title
                && obj1.withSubscription == obj2.withSubscription
                && obj1.withoutSubscription == obj2.withoutSubscription)
    }

    override fun toString(`object`: BlockFeature): String {
        // A null text or image prints as "null", so missing values remain visible in the output.
        return "{ _class_=ru.valvonex.models.landing.BlockFeature, iconName=" + `object`.iconName + ", additionalIconImage=" + `object`.additionalIconImage + ", subtitle=" + `object`.subtitle + ", title=" + `object`.title + ", withSubscription=" + `object`.withSubscription + ", withoutSubscription=" + `object`.withoutSubscription + " }"
    }
}
