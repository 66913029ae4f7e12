/*
 * Converts PurchaseOption objects to and from two forms: Jackson JSON input, read one field at a
 * time by key, and a Parcel stream, read positionally in a fixed order. It also provides a deep
 * copy, a hash, field-by-field equality and a readable string. Clone, hashCode, equals, toString
 * and the Parcel reader all cover the same set of properties in the same sequence. The JSON reader
 * covers that set too, in a different order. Keeping these lists in step is the main rule when a
 * property is added or removed.
 */
package ru.valvonex.processor

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import ru.valvonex.mapping.JacksonJsoner
import ru.valvonex.mapping.ObjectMap
import ru.valvonex.mapping.Parcel
import ru.valvonex.mapping.Serializer
import ru.valvonex.models.billing.BillingPurchase
import ru.valvonex.models.billing.ObjectType
import ru.valvonex.models.billing.OwnershipType
import ru.valvonex.models.billing.PaymentOption
import ru.valvonex.models.billing.PriceRanges
import ru.valvonex.models.billing.ProductQuality
import ru.valvonex.models.billing.PurchaseOption
import ru.valvonex.models.billing.UpsalePurchase

/**
 * Has no fields, so one instance can serve any number of objects and threads without shared state.
 */
class PurchaseOptionObjectMap : ObjectMap<PurchaseOption> {
    override fun getCurrentVersion() = 1571420397

    /**
     * Supplies the empty instance that clone fills in; the JSON and Parcel readers instead receive
     * an already created object.
     */
    override fun create() = PurchaseOption()

    /**
     * Every slot starts as null, so the caller must fill the array before using any element.
     */
    override fun createArray(size: Int) = arrayOfNulls<PurchaseOption>(size)

    /**
     * Returns true when the field name is one this mapper knows and false otherwise, so the caller
     * decides what to do with unknown keys. For scalars it reads from the parser's current token,
     * and for nested objects and arrays it uses the value node.
     */
    override fun read(fieldName: String, obj: PurchaseOption, json: JsonParser, value: JsonNode): Boolean {
        // Several JSON keys differ from the property they fill: upsale_from_purchases,
        // change_card, long_subscription and the package_object_* keys. Renaming a property
        // therefore needs no change to the key strings here. Text values are interned so repeated
        // strings such as currency codes share one instance, and a JSON null stays null through
        // the safe call.
        when (fieldName) {
            "upsale_from_purchases" -> obj.upsale_purchases = JacksonJsoner.readArray(json, value, UpsalePurchase::class.java)
            "package_object_type" -> obj.packageOptionObjectType = json.valueAsString?.intern()
            "duration" -> obj.duration = JacksonJsoner.tryParseInteger(json)
            "affiliate_subscription" -> obj.affiliate_subscription = JacksonJsoner.readObject(json, value, Boolean::class.javaObjectType)
            "package_object_identifier" -> obj.packageOptionIdentifier = json.valueAsString?.intern()
            "price_ranges" -> obj.price_ranges = JacksonJsoner.readObject(json, value, PriceRanges::class.java)
            "introductory_offer" -> obj.introductory_offer = JacksonJsoner.tryParseBoolean(json)
            "change_card" -> obj.isChangeCard = JacksonJsoner.tryParseBoolean(json)
            "object_id" -> obj.object_id = JacksonJsoner.tryParseInteger(json)
            "product_identifier" -> obj.product_identifier = json.valueAsString?.intern()
            "preorder" -> obj.preorder = JacksonJsoner.tryParseBoolean(json)
            "object_type" -> obj.object_type = JacksonJsoner.readEnum(json.valueAsString, ObjectType::class.java)
            "object_title" -> obj.object_title = json.valueAsString?.intern()
            "renewal_price" -> obj.renewal_price = json.valueAsString?.intern()
            "object_child_ids" -> obj.objectChildIds = JacksonJsoner.readIntArray(json)
            "ownership_type" -> obj.ownership_type = JacksonJsoner.readEnum(json.valueAsString, OwnershipType::class.java)
            "long_subscription" -> obj.isLongSubscription = JacksonJsoner.tryParseBoolean(json)
            "option_hash" -> obj.option_hash = json.valueAsString?.intern()
            "bundle_subscription" -> obj.bundle_subscription = JacksonJsoner.readObject(json, value, Boolean::class.javaObjectType)
            "billing_purchase" -> obj.billing_purchase = JacksonJsoner.readObject(json, value, BillingPurchase::class.java)
            "package_option" -> obj.packageOption = JacksonJsoner.tryParseBoolean(json)
            "price" -> obj.price = json.valueAsString?.intern()
            "trial" -> obj.trial = JacksonJsoner.tryParseBoolean(json)
            "renew_period_seconds" -> obj.renew_period_seconds = JacksonJsoner.tryParseInteger(json)
            "payment_options" -> obj.payment_options = JacksonJsoner.readArray(json, value, PaymentOption::class.java)
            "currency" -> obj.currency = json.valueAsString?.intern()
            "quality" -> obj.quality = JacksonJsoner.readEnum(json.valueAsString, ProductQuality::class.java)
            "currency_symbol" -> obj.currency_symbol = json.valueAsString?.intern()
            "downloadable" -> obj.downloadable = JacksonJsoner.tryParseBoolean(json)
            "product_title" -> obj.product_title = json.valueAsString?.intern()
            "renewal_initial_period" -> obj.renewal_initial_period = JacksonJsoner.tryParseInteger(json)
            "bonus_info" -> obj.bonus_info = json.valueAsString?.intern()
            "package_object_id" -> obj.packageOptionObjectId = JacksonJsoner.tryParseInteger(json)
            else -> return false
        }

        // Reached only when one of the branches above matched; the else branch has already
        // returned false.
        return true
    }

    /**
     * The Parcel carries no field names, so each read consumes the next value in sequence. Moving,
     * adding or dropping a line shifts every later property onto the wrong data unless the writing
     * side changes in exactly the same way. The order is close to alphabetical by property name,
     * and clone, hashCode, equals and toString use the same order.
     */
    override fun read(obj: PurchaseOption, parcel: Parcel) {
        // javaObjectType selects java.lang.Boolean rather than primitive boolean, because the
        // generic reader works with reference types. This matches the nullable flags that JSON
        // fills through readObject.
        obj.affiliate_subscription = Serializer.read(parcel, Boolean::class.javaObjectType)
        obj.billing_purchase = Serializer.read(parcel, BillingPurchase::class.java)
        obj.bonus_info = parcel.readString()?.intern()
        obj.bundle_subscription = Serializer.read(parcel, Boolean::class.javaObjectType)
        // Plain flags go through readBoolean, while boxed flags such as affiliate_subscription go
        // through Serializer.read. Swapping the two kinds would desynchronize the stream.
        obj.isChangeCard = Serializer.readBoolean(parcel)
        obj.currency = parcel.readString()?.intern()
        obj.currency_symbol = parcel.readString()?.intern()
        obj.downloadable = Serializer.readBoolean(parcel)
        // Integer properties are read straight from the Parcel with no wrapper, matching the
        // tryParseInteger properties on the JSON side.
        obj.duration = parcel.readInt()
        obj.introductory_offer = Serializer.readBoolean(parcel)
        obj.isLongSubscription = Serializer.readBoolean(parcel)
        // The int array has its own reader, separate from the object-array reader used for
        // payment_options and upsale_purchases.
        obj.objectChildIds = Serializer.readIntArray(parcel)
        obj.object_id = parcel.readInt()
        obj.object_title = parcel.readString()?.intern()
        obj.object_type = Serializer.readEnum(parcel, ObjectType::class.java)
        obj.option_hash = parcel.readString()?.intern()
        obj.ownership_type = Serializer.readEnum(parcel, OwnershipType::class.java)
        obj.packageOptionObjectId = parcel.readInt()
        obj.packageOptionIdentifier = parcel.readString()?.intern()
        obj.packageOptionObjectType = parcel.readString()?.intern()
        obj.packageOption = Serializer.readBoolean(parcel)
        // The element class is passed so the generic reader can build a typed array of
        // PaymentOption.
        obj.payment_options = Serializer.readArray(parcel, PaymentOption::class.java)
        obj.preorder = Serializer.readBoolean(parcel)
        obj.price = parcel.readString()?.intern()
        obj.price_ranges = Serializer.read(parcel, PriceRanges::class.java)
        obj.product_identifier = parcel.readString()?.intern()
        obj.product_title = parcel.readString()?.intern()
        obj.quality = Serializer.readEnum(parcel, ProductQuality::class.java)
        obj.renew_period_seconds = parcel.readInt()
        obj.renewal_initial_period = parcel.readInt()
        obj.renewal_price = parcel.readString()?.intern()
        obj.trial = Serializer.readBoolean(parcel)
        obj.upsale_purchases = Serializer.readArray(parcel, UpsalePurchase::class.java)
    }

    /**
     * Builds a separate copy. Nested objects and object arrays go through Copier, the int array is
     * duplicated, and strings, enums and primitives are assigned directly because strings and enum
     * constants cannot be modified.
     */
    override fun clone(source: PurchaseOption): PurchaseOption {
        val instance = create()
        // Copier is applied even to the boxed Boolean flags, so every nullable object property
        // takes the same copy path.
        instance.affiliate_subscription = ru.valvonex.mapping.Copier.cloneObject(source.affiliate_subscription, Boolean::class.javaObjectType)
        instance.billing_purchase = ru.valvonex.mapping.Copier.cloneObject(source.billing_purchase, BillingPurchase::class.java)
        instance.bonus_info = source.bonus_info
        instance.bundle_subscription = ru.valvonex.mapping.Copier.cloneObject(source.bundle_subscription, Boolean::class.javaObjectType)
        instance.isChangeCard = source.isChangeCard
        instance.currency = source.currency
        instance.currency_symbol = source.currency_symbol
        instance.downloadable = source.downloadable
        instance.duration = source.duration
        instance.introductory_offer = source.introductory_offer
        instance.isLongSubscription = source.isLongSubscription
        // Without clone the copy and the source would share one array, and writing to an element
        // through either object would show in the other. The safe call keeps a null array null.
        instance.objectChildIds = source.objectChildIds?.clone()
        instance.object_id = source.object_id
        instance.object_title = source.object_title
        instance.object_type = source.object_type
        instance.option_hash = source.option_hash
        instance.ownership_type = source.ownership_type
        instance.packageOptionObjectId = source.packageOptionObjectId
        instance.packageOptionIdentifier = source.packageOptionIdentifier
        instance.packageOptionObjectType = source.packageOptionObjectType
        instance.packageOption = source.packageOption
        // Arrays of nested objects go through Copier rather than Array.clone, which would copy
        // only the references.
        instance.payment_options = ru.valvonex.mapping.Copier.cloneArray(source.payment_options, PaymentOption::class.java)
        instance.preorder = source.preorder
        instance.price = source.price
        instance.price_ranges = ru.valvonex.mapping.Copier.cloneObject(source.price_ranges, PriceRanges::class.java)
        instance.product_identifier = source.product_identifier
        instance.product_title = source.product_title
        instance.quality = source.quality
        instance.renew_period_seconds = source.renew_period_seconds
        instance.renewal_initial_period = source.renewal_initial_period
        instance.renewal_price = source.renewal_price
        instance.trial = source.trial
        instance.upsale_purchases = ru.valvonex.mapping.Copier.cloneArray(source.upsale_purchases, UpsalePurchase::class.java)
        return instance
    }

    /**
     * Folds every property into one Int using the same multiply-by-31-then-add pattern as
     * java.util.Arrays.hashCode. The result depends on property order, so swapping two steps
     * changes the hash. Overflow wraps around silently, which is harmless for hashing. The set of
     * properties must match equals, so objects that compare equal also hash alike.
     */
    override fun hashCode(obj: PurchaseOption): Int {
        var hashCode = 1
        // Worked example: starting from 1, this gives 31, and a null affiliate_subscription adds 0
        // through Objects.hashCode. The next step then gives 961 before billing_purchase is added.
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.affiliate_subscription)
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.billing_purchase)
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.bonus_info)
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.bundle_subscription)
        hashCode = 31 * hashCode
        // 1231 and 1237 are the values java.lang.Boolean.hashCode returns for true and false, so a
        // primitive flag hashes the same as its boxed form.
        hashCode += if (obj.isChangeCard) 1231 else 1237
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.currency)
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.currency_symbol)
        hashCode = 31 * hashCode
        hashCode += if (obj.downloadable) 1231 else 1237
        hashCode = 31 * hashCode
        // Int properties are added as they are, so a duration of 0 contributes nothing beyond the
        // shift by 31.
        hashCode += obj.duration
        hashCode = 31 * hashCode
        hashCode += if (obj.introductory_offer) 1231 else 1237
        hashCode = 31 * hashCode
        hashCode += if (obj.isLongSubscription) 1231 else 1237
        hashCode = 31 * hashCode
        // Arrays.hashCode hashes the contents rather than the array identity, matching
        // Arrays.equals in equals. A null array contributes 0.
        hashCode += java.util.Arrays.hashCode(obj.objectChildIds)
        hashCode = 31 * hashCode
        hashCode += obj.object_id
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.object_title)
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.object_type)
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.option_hash)
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.ownership_type)
        hashCode = 31 * hashCode
        hashCode += obj.packageOptionObjectId
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.packageOptionIdentifier)
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.packageOptionObjectType)
        hashCode = 31 * hashCode
        hashCode += if (obj.packageOption) 1231 else 1237
        hashCode = 31 * hashCode
        // For object arrays, Arrays.hashCode uses each element's own hashCode one level deep, so
        // nested PaymentOption values must hash consistently with their equals.
        hashCode += java.util.Arrays.hashCode(obj.payment_options)

        hashCode = 31 * hashCode
        hashCode += if (obj.preorder) 1231 else 1237
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.price)
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.price_ranges)
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.product_identifier)
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.product_title)
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.quality)
        hashCode = 31 * hashCode
        hashCode += obj.renew_period_seconds
        hashCode = 31 * hashCode
        hashCode += obj.renewal_initial_period
        hashCode = 31 * hashCode
        hashCode += java.util.Objects.hashCode(obj.renewal_price)
        hashCode = 31 * hashCode
        hashCode += if (obj.trial) 1231 else 1237
        hashCode = 31 * hashCode
        hashCode += java.util.Arrays.hashCode(obj.upsale_purchases)

        // Two equal objects always reach the same value here, but different objects can collide,
        // so hash equality alone never proves equality.
        return hashCode
    }

    /**
     * Compares the same properties that hashCode folds in, so the pair keeps the equals/hashCode
     * contract.
     */
    override fun equals(obj1: PurchaseOption, obj2: PurchaseOption): Boolean {
        // The && chain stops at the first property that differs. Objects.equals treats two nulls
        // as equal, and Arrays.equals compares element by element, so a null array differs from an
        // empty one.
        return java.util.Objects.equals(obj1.affiliate_subscription, obj2.affiliate_subscription)
                && java.util.Objects.equals(obj1.billing_purchase, obj2.billing_purchase)
                && java.util.Objects.equals(obj1.bonus_info, obj2.bonus_info)
                && java.util.Objects.equals(obj1.bundle_subscription, obj2.bundle_subscription)
                && obj1.isChangeCard == obj2.isChangeCard
                && java.util.Objects.equals(obj1.currency, obj2.currency)
                && java.util.Objects.equals(obj1.currency_symbol, obj2.currency_symbol)
                && obj1.downloadable == obj2.downloadable
                && obj1.duration == obj2.duration
                && obj1.introductory_offer == obj2.introductory_offer
                && obj1.isLongSubscription == obj2.isLongSubscription
                && java.util.Arrays.equals(obj1.objectChildIds, obj2.objectChildIds)
                && obj1.object_id == obj2.object_id
                && java.util.Objects.equals(obj1.object_title, obj2.object_title)
                && java.util.Objects.equals(obj1.object_type, obj2.object_type)
                && java.util.Objects.equals(obj1.option_hash, obj2.option_hash)
                && java.util.Objects.equals(obj1.ownership_type, obj2.ownership_type)
                && obj1.packageOptionObjectId == obj2.packageOptionObjectId
                && java.util.Objects.equals(obj1.packageOptionIdentifier, obj2.packageOptionIdentifier)
                && java.util.Objects.equals(obj1.packageOptionObjectType, obj2.packageOptionObjectType)
                && obj1.packageOption == obj2.packageOption
                && java.util.Arrays.equals(obj1.payment_options, obj2.payment_options)
                && obj1.preorder == obj2.preorder
                && java.util.Objects.equals(obj1.price, obj2.price)
                && java.util.Objects.equals(obj1.price_ranges, obj2.price_ranges)
                && java.util.Objects.equals(obj1.product_identifier, obj2.product_identifier)
                && java.util.Objects.equals(obj1.product_title, obj2.product_title)
                && java.util.Objects.equals(obj1.quality, obj2.quality)
                && obj1.renew_period_seconds == obj2.renew_period_seconds
                && obj1.renewal_initial_period == obj2.renewal_initial_period
                && java.util.Objects.equals(obj1.renewal_price, obj2.renewal_price)
                && obj1.trial == obj2.trial
                && java.util.Arrays.equals(obj1.upsale_purchases, obj2.upsale_purchases)
    }

    /**
     * Arrays.toString prints array contents instead of identity hashes, and Objects.toString turns
     * nulls into the text null rather than failing.
     */
    override fun toString(obj: PurchaseOption): String {
        // Example output: "{ _class_=ru.valvonex.models.billing.PurchaseOption,
        // affiliate_subscription=null, ..." with every property listed in the same order as
        // equals.
        return ("{ _class_=ru.valvonex.models.billing.PurchaseOption"
                + ", affiliate_subscription=" + java.util.Objects.toString(obj.affiliate_subscription)
                + ", billing_purchase=" + java.util.Objects.toString(obj.billing_purchase)
                + ", bonus_info=" + java.util.Objects.toString(obj.bonus_info)
                + ", bundle_subscription=" + java.util.Objects.toString(obj.bundle_subscription)
                + ", isChangeCard=" + obj.isChangeCard
                + ", currency=" + java.util.Objects.toString(obj.currency)
                + ", currency_symbol=" + java.util.Objects.toString(obj.currency_symbol)
                + ", downloadable=" + obj.downloadable
                + ", duration=" + obj.duration
                + ", introductory_offer=" + obj.introductory_offer
                + ", isLongSubscription=" + obj.isLongSubscription
                + ", objectChildIds=" + java.util.Arrays.toString(obj.objectChildIds)
                + ", object_id=" + obj.object_id
                + ", object_title=" + java.util.Objects.toString(obj.object_title)
                + ", object_type=" + java.util.Objects.toString(obj.object_type)
                + ", option_hash=" + java.util.Objects.toString(obj.option_hash)
                + ", ownership_type=" + java.util.Objects.toString(obj.ownership_type)
                + ", packageOptionObjectId=" + obj.packageOptionObjectId
                + ", packageOptionIdentifier=" + java.util.Objects.toString(obj.packageOptionIdentifier)
                + ", packageOptionObjectType=" + java.util.Objects.toString(obj.packageOptionObjectType)
                + ", packageOption=" + obj.packageOption
                + ", payment_options=" + java.util.Arrays.toString(obj.payment_options)
                + ", preorder=" + obj.preorder
                + ", price=" + java.util.Objects.toString(obj.price)
                + ", price_ranges=" + java.util.Objects.toString(obj.price_ranges)
                + ", product_identifier=" + java.util.Objects.toString(obj.product_identifier)
                + ", product_title=" + java.util.Objects.toString(obj.product_title)
                + ", quality=" + java.util.Objects.toString(obj.quality)
                + ", renew_period_seconds=" + obj.renew_period_seconds
                + ", renewal_initial_period=" + obj.renewal_initial_period
                + ", renewal_price=" + java.util.Objects.toString(obj.renewal_price)
                + ", trial=" + obj.trial
                + ", upsale_purchases=" + java.util.Arrays.toString(obj.upsale_purchases)
                + " }")
    }
}
