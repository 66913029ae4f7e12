/*
 * Models things a user can pay for as a sealed hierarchy that can be both Java-serialized and
 * parcelled. There are two kinds: a piece of content with rent plans and attached subscription
 * products, and a standalone subscription product. Each subclass exposes its flattened plans, its
 * cheapest first-phase price and, when there is no choice to make, a single purchasable. From that
 * single purchasable the base class lazily derives a single plan and then a single payment option.
 * Each CREATOR must read fields in exactly the order its writeToParcel writes them, and Content
 * nests Products through Product's own write and read code.
 */
package com.talnemex.common.content.purchasableContent

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.paymentMethods.PaymentMethodItem
import com.talnemex.common.content.products.items.FeaturedProductBannerItem
import com.talnemex.common.content.products.items.FeaturedProductDescriptionItem
import com.talnemex.common.payments.PaymentStatus
import com.talnemex.common.payments.products.dtos.ProductDto
import com.talnemex.common.payments.products.items.MoneyItem
import com.talnemex.common.payments.products.items.PhaseItem
import com.talnemex.common.payments.products.items.PlanItem
import com.talnemex.common.payments.products.items.PromoCodeItem
import com.talnemex.difflist.WithId
import java.io.Serializable
import java.util.concurrent.TimeUnit

sealed class Purchasable : WithId, Serializable, Parcelable {
    abstract override val id: String
    abstract val identity: PurchasableIdentity
    abstract val title: String
    abstract val plans: List<PlanItem>
    /**
     * Content returns itself or its only product here, and Product returns itself, so null means
     * the buyer has more than one thing to choose from.
     */
    abstract val singlePurchasableOrNull: Purchasable?
    abstract val paymentStatus: PaymentStatus
    abstract val minPrice: MoneyItem?

    val singlePurchasableToSinglePlanOrNull by lazy {
        // Null unless there is a single purchasable with exactly one plan. For example, a Content
        // with no rent plans and one product holding one plan yields that product paired with that
        // plan. The !! re-reads a property that both subclasses compute once, so it returns the
        // same non-null value the chain just checked.
        singlePurchasableOrNull
            ?.plans
            ?.singleOrNull()
            ?.let { singlePurchasableOrNull!! to it }
    }

    /**
     * Bundles one purchasable, one of its plans and one payment method, which is enough to start a
     * purchase without asking the user to choose.
     */
    data class SinglePaymentOption(
        val purchasable: Purchasable,
        val planItem: PlanItem,
        val methodItem: PaymentMethodItem
    ) : Serializable, Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<SinglePaymentOption> {
                override fun createFromParcel(parcel: Parcel): SinglePaymentOption {
                    return SinglePaymentOption(
                        purchasable = parcel.readParcelable(javaClass.classLoader)!!,
                        planItem = parcel.readParcelable(javaClass.classLoader)!!,
                        methodItem = parcel.readParcelable(javaClass.classLoader)!!
                    )
                }

                override fun newArray(size: Int): Array<SinglePaymentOption?> {
                    return arrayOfNulls(size)
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(purchasable, flags)
            dest.writeParcelable(planItem, flags)
            dest.writeParcelable(methodItem, flags)
        }
    }

    /**
     * Non-null only when there is a single purchasable-plan pair and that plan reports a single
     * method through singleMethodOrNull.
     */
    val singlePaymentOptionOrNull by lazy {
        singlePurchasableToSinglePlanOrNull?.let { (purchasable, plan) ->
            plan.singleMethodOrNull?.let { method ->
                SinglePaymentOption(
                    purchasable = purchasable,
                    planItem = plan,
                    methodItem = method
                )
            }
        }
    }

    /**
     * Content is a title and type that can be rented through its own plans or unlocked through any
     * of its subscription products.
     */
    data class Content(
        override val id: String,
        override val title: String,
        val type: ContentType,
        val rentPlans: List<PlanItem.Rent>,
        val products: List<Purchasable.Product>,
        override val paymentStatus: PaymentStatus = PaymentStatus.Idle
    ) : Purchasable(), Serializable, Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Content> {
                override fun createFromParcel(parcel: Parcel): Content {
                    // The read order is id, title, type, rent-plan count and items, product count
                    // and items, then status. List(count) reads the items one after another from
                    // the parcel's current position.
                    return Content(
                        id = parcel.readString()!!,
                        title = parcel.readString()!!,
                        type = parcelableCreator<ContentType>().createFromParcel(parcel),
                        rentPlans = List(parcel.readInt()) { parcelableCreator<PlanItem.Rent>().createFromParcel(parcel) },
                        products = List(parcel.readInt()) { Product.CREATOR.createFromParcel(parcel) },
                        paymentStatus = parcel.readParcelable(javaClass.classLoader)!!
                    )
                }

                override fun newArray(size: Int): Array<Content?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Builds a Content from already-mapped parts, leaving paymentStatus at its Idle
             * default.
             */
            fun fromData(
                id: String,
                title: String,
                type: ContentType,
                rentPlans: List<PlanItem.Rent>,
                products: List<Product>,
            ) = Content(
                id = id,
                title = title,
                type = type,
                rentPlans = rentPlans,
                products = products
            )
        }

        /**
         * Computed once at construction from id and type, so a copy with a different id or type
         * gets its own identity.
         */
        override val identity: PurchasableIdentity.Content = PurchasableIdentity.Content(
            ContentIdentity(
                id = id,
                type = type
            )
        )

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(this@Content.id)
                writeString(title)
                type.writeToParcel(dest, flags)
                // Each count is written before its items so that createFromParcel knows how many
                // elements to read back.
                writeInt(rentPlans.size)
                rentPlans.forEach {
                    it.writeToParcel(this, flags)
                }
                writeInt(products.size)
                products.forEach {
                    it.writeToParcel(this, flags)
                }
                writeParcelable(paymentStatus, flags)
            }
        }

        /**
         * Rent plans come first, then each product's subscription plans in product order. For
         * example, 2 rent plans and products with 1 and 3 plans give 6 plans.
         */
        override val plans: List<PlanItem> by lazy {
            buildList {
                addAll(rentPlans)
                products.forEach { product ->
                    addAll(product.plans)
                }
            }
        }

        /**
         * The cases are checked in order. No rent plans and exactly one product gives that
         * product. No products gives the content itself, even if it has no rent plans. Anything
         * else, such as 0 rent plans and 2 products, gives null.
         */
        override val singlePurchasableOrNull by lazy {
            when {
                rentPlans.isEmpty() && products.size == 1 -> products.first()
                products.isEmpty() -> this
                else -> null
            }
        }


        /**
         * Splits the rent plans by rent type; a plan of any other type falls into neither list.
         */
        val tvodPlans by lazy {
            rentPlans.filter { it.type == PlanItem.Rent.Type.TVOD }
        }

        val estPlans by lazy {
            rentPlans.filter { it.type == PlanItem.Rent.Type.EST }
        }

        val minRentPrice by lazy {
            // Only the price of each plan's first phase counts. Plans without a first phase or
            // price are skipped, and the result is null when none remain.
            rentPlans.mapNotNull { it.firstPhase?.price }.minByOrNull { it.value }
        }
        val minProductPrice by lazy {
            products.mapNotNull { it.minPrice }.minByOrNull { it.value }
        }

        override val minPrice: MoneyItem? by lazy {
            // Takes the cheaper of the two minima by value alone, so rent at 3.99 and a product at
            // 2.99 give 2.99. The result is null when both are absent.
            listOfNotNull(minRentPrice, minProductPrice).minByOrNull { it.value }
        }
    }

    /**
     * A subscription product carrying its plans plus display data: markers, an optional
     * description and an optional banner.
     */
    data class Product(
        override val id: String,
        override val title: String,
        override val plans: List<PlanItem.Subscription>,
        override val paymentStatus: PaymentStatus = PaymentStatus.Idle,
        val markers: List<String>,
        val description: FeaturedProductDescriptionItem?,
        val banner: FeaturedProductBannerItem?
    ) : Purchasable(), Serializable, Parcelable {
        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Product> {
                override fun createFromParcel(parcel: Parcel): Product {
                    // Mirrors writeToParcel: id, title, plan count and plans, status, markers,
                    // then description and banner.
                    return Product(
                        id = parcel.readString()!!,
                        title = parcel.readString()!!,
                        plans = List(parcel.readInt()) { parcelableCreator<PlanItem.Subscription>().createFromParcel(parcel) },
                        paymentStatus = parcel.readParcelable(javaClass.classLoader)!!,
                        markers = parcel.createStringArrayList()!!,
                        description = parcel.readSerializable() as FeaturedProductDescriptionItem?,
                        banner = parcel.readSerializable() as FeaturedProductBannerItem?
                    )
                }

                override fun newArray(size: Int): Array<Product?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Each plan from the transfer object is mapped with the available methods and the
             * promo code. When a promo code is given, only plans whose first phase is PROMO are
             * kept. Missing plans become an empty list.
             */
            fun fromData(
                productDto: ProductDto,
                methods: List<PaymentMethodItem>,
                promoCode: PromoCodeItem? = null
            ) = Product(
                id = productDto.id,
                title = productDto.name,
                plans = productDto.plans?.map { subscriptionPlanDto ->
                    PlanItem.Subscription.fromData(
                        subscriptionPlanDto,
                        methods,
                        promoCode
                    )
                }?.filter {
                    promoCode == null || it.firstPhase?.type == PhaseItem.Type.PROMO
                }.orEmpty().sortedBy {
                    // Sorts ascending by the evergreen phase's access period in milliseconds, so a
                    // monthly plan precedes a yearly one. Plans with no such period sort first,
                    // because null compares lowest.
                    it.evergreenPhase?.accessPeriod?.toTimeInterval(TimeUnit.MILLISECONDS)
                },
                paymentStatus = PaymentStatus.Idle,
                markers = productDto.markers.orEmpty(),
                description = FeaturedProductDescriptionItem.fromDto(productDto),
                banner = FeaturedProductBannerItem.fromDto(productDto)
            )
        }

        /**
         * A product's identity depends only on its id.
         */
        override val identity: PurchasableIdentity.Product = PurchasableIdentity.Product(id)

        /**
         * A product is always its own single purchasable, so the single plan and payment option
         * depend only on it having exactly one plan.
         */
        override val singlePurchasableOrNull = this

        // Prefers the first plan starting with a promo phase, then one starting with a trial, then the first plan.
        val bestPlan by lazy {
            var selected: PlanItem.Subscription? = null
            // For example, plans [TRIAL, PROMO] select the PROMO plan, [plain, TRIAL] select the
            // TRIAL plan, and an empty list yields null. The test uses the first entry of phases.
            for (subscriptionPlan in plans) {
                if (subscriptionPlan.phases.firstOrNull()?.type == PhaseItem.Type.PROMO) {
                    selected = subscriptionPlan
                    break
                }
            }
            if (selected == null) {
                for (subscriptionPlan in plans) {
                    if (subscriptionPlan.phases.firstOrNull()?.type == PhaseItem.Type.TRIAL) {
                        selected = subscriptionPlan
                        break
                    }
                }
                if (selected == null) {
                    selected = plans.firstOrNull()
                }
            }
            selected

        }

        override val minPrice: MoneyItem? by lazy {
            // Uses the same first-phase rule as Content.minRentPrice and is null when no plan has
            // a priced first phase.
            plans.mapNotNull { it.firstPhase?.price }.minByOrNull { it.value }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(id)
                writeString(title)
                writeInt(plans.size)
                plans.forEach {
                    it.writeToParcel(dest, flags)
                }
                writeParcelable(paymentStatus, flags)
                // The markers are written as a string list so that createStringArrayList can read
                // them back.
                writeStringList(markers)
                writeSerializable(description)
                writeSerializable(banner)
            }
        }
    }
}
