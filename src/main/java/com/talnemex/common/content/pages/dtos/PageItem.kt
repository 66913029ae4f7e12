/*
 * Models the app's navigable pages as a sealed hierarchy and builds them from server PageDto
 * objects. fromDto reads the DTO's type string to choose a variant and gives each one a shared
 * PageItemInfo built from ids, images and a predefined icon. It converts subpages recursively and
 * returns null for unknown types or for pages it cannot use. Each variant exposes an analytic id
 * and an analytic type, and setIndexPage returns a copy with only the index flag changed. A
 * personal page turns its tabs into BuiltIn subpages and appends a downloads page unless the
 * device runs in television or leanback mode.
 */
package com.talnemex.common.content.pages.dtos

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Parcelable
import com.talnemex.analytics.ResourceType
import com.talnemex.common.R
import com.talnemex.common.TvApplication
import com.talnemex.common.content.CardsContext
import com.talnemex.common.content.CardsListInfo
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.base.ContentElement
import com.talnemex.common.content.cardCollection.CardCollection
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.content.images.Image
import com.talnemex.common.content.pages.dtos.PageBlockType.BigBanners
import com.talnemex.common.content.pages.dtos.PageBlockType.CardCollectionBlock
import com.talnemex.common.content.pages.dtos.PageBlockType.ExpandableCardCollectionBlock
import com.talnemex.common.content.pages.dtos.PageBlockType.Filters
import com.talnemex.common.content.pages.dtos.PageBlockType.MiddleBanners
import com.talnemex.difflist.WithId
import com.talnemex.difflist.WithIdAndSlug
import com.talnemex.externallink.UrlContentHelper
import com.talnemex.kotlin.extensions.enums.WithKey
import com.talnemex.libapplication.ApplicationBase
import java.io.Serializable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

sealed class PageItem : WithId, Serializable, Parcelable, ContentElement {
    /**
     * Shared page metadata; id and the default cards context are both read from it.
     */
    abstract val info: PageItemInfo
    override val id: String
        get() = info.id

    /**
     * Defaults to a screen context keyed by info.screen, falling back to an empty string when
     * screen is null.
     */
    open val context: CardsContext
        get() = CardsContext.Screen(value = info.screen ?: "")

    /**
     * Every variant except BuiltIn derives this from info.analyticId(); BuiltIn receives it as a
     * constructor argument.
     */
    abstract val analyticId: String
    abstract val analyticType: ResourceType

    /**
     * Returns a new instance of the same variant with only info.indexPage replaced, leaving the
     * receiver unchanged. The when is used as an expression over a sealed class, so it must stay
     * exhaustive: a new subclass needs a branch here or the code will not compile.
     */
    fun setIndexPage(indexPage: Boolean) =
        when (this) {
            is Blocks -> copy(info = info.copy(indexPage = indexPage))
            is BuiltIn -> copy(info = info.copy(indexPage = indexPage))
            is Epg -> copy(info = info.copy(indexPage = indexPage))
            is Search -> copy(info = info.copy(indexPage = indexPage))
            is Products -> copy(info = info.copy(indexPage = indexPage))
            is Navigation -> copy(info = info.copy(indexPage = indexPage))
            is SingleCollection -> copy(info = info.copy(indexPage = indexPage))
            is Web -> copy(info = info.copy(indexPage = indexPage))
        }

    /**
     * Page made of ordered blocks, with an optional trailing expandable collection kept apart and
     * any subpages that were not shown as tabs.
     */
    @Parcelize
    data class Blocks(
        override val info: PageItemInfo,
        val blocks: List<PageBlockItem> = emptyList(),
        val expandedCardsBlock: ExpandableCardCollectionBlock? = null,
        val subpages: List<PageItem> = emptyList()
    ) : PageItem(), Parcelable {

        /**
         * Body properties are not written to the parcel; unparcelling calls the constructor, which
         * recomputes them from info.
         */
        @IgnoredOnParcel
        override val analyticId: String = info.analyticId()

        @IgnoredOnParcel
        override val analyticType: ResourceType = ResourceType.BLOCKS
    }

    /**
     * Screen implemented in the app and selected by type; unlike the other variants, its
     * analyticId is a constructor parameter and is therefore parcelled.
     */
    @Parcelize
    data class BuiltIn(
        override val info: PageItemInfo,
        val type: Type,
        override val analyticId: String
    ) : PageItem() {
        /**
         * Returns null when toCardsType yields no cards type for this page's type; otherwise it
         * pairs that cards type with this page's context and content types.
         */
        fun listInfo(): CardsListInfo? {
            val cardsType = type.toCardsType()
            return cardsType?.let {
                CardsListInfo(
                    it,
                    context,
                    info.contentTypes
                )
            }
        }

        @IgnoredOnParcel
        override val analyticType: ResourceType = ResourceType.BUILT_IN

        /**
         * Keys are matched against page slugs and tab types. OTHER is the fallback for keys that
         * match nothing, and fromDto discards built-in pages that resolve to it.
         */
        @Parcelize
        enum class Type(override val key: String) : WithKey, Serializable, Parcelable {
            PRODUCTS("subscribe"),
            DOWNLOADS("downloads"),
            WATCH_LATER("watch_later"),
            FAVORITES("favorites"),
            PURCHASES("purchases"),
            OTHER("other")
        }
    }

    @Parcelize
    data class Epg(override val info: PageItemInfo) : PageItem() {
        @IgnoredOnParcel
        override val analyticId: String = info.analyticId()

        @IgnoredOnParcel
        override val analyticType: ResourceType = ResourceType.EPG
    }

    /**
     * Page whose subpages are shown as tabs. isPersonal is true only for the page built from a
     * personal page DTO, and blocks hold the page's own content.
     */
    @Parcelize
    data class Navigation(
        override val info: PageItemInfo,
        val subpages: List<PageItem>,
        val isPersonal: Boolean = false,
        val blocks: List<PageBlockItem> = emptyList(),
        val expandedCardsBlock: ExpandableCardCollectionBlock? = null
    ) : PageItem() {

        @IgnoredOnParcel
        override val analyticId: String = info.analyticId()

        @IgnoredOnParcel
        override val analyticType: ResourceType = ResourceType.NAVIGATION
        /**
         * Reuses this page's blocks and expandable block as a Blocks page under a new name;
         * subpages are not carried over, while id, slug and the rest of info are kept.
         */
        fun toBlocks(name: String) = Blocks(
            info = info.copy(name = name),
            blocks = blocks,
            expandedCardsBlock = expandedCardsBlock
        )
    }

    @Parcelize
    data class Products(override val info: PageItemInfo) : PageItem() {

        @IgnoredOnParcel
        override val analyticId: String = info.analyticId()

        @IgnoredOnParcel
        override val analyticType: ResourceType = ResourceType.PRODUCTS
    }

    @Parcelize
    data class Search(
        override val info: PageItemInfo,
        val expandedCardsBlock: ExpandableCardCollectionBlock? = null
    ) : PageItem() {

        @IgnoredOnParcel
        override val analyticId: String = info.analyticId()

        @IgnoredOnParcel
        override val analyticType: ResourceType = ResourceType.SEARCH
    }

    @Parcelize
    data class Web(
        override val info: PageItemInfo,
        val url: String,
        val useExternalBrowser: Boolean
    ) : PageItem() {
        @IgnoredOnParcel
        override val analyticId: String = info.analyticId()

        @IgnoredOnParcel
        override val analyticType: ResourceType = ResourceType.WEB
    }

    /**
     * Page around a single card collection, with at most one big and one middle banner block taken
     * from the DTO's blocks.
     */
    @Parcelize
    data class SingleCollection(
        override val info: PageItemInfo,
        val bigBannersBlock: BigBanners?,
        val middleBannersBlock: MiddleBanners?,
        val collection: CardCollection
    ) : PageItem() {
        @IgnoredOnParcel
        override val analyticId: String = info.analyticId()

        @IgnoredOnParcel
        override val analyticType: ResourceType = ResourceType.COLLECTION
    }

    /**
     * Matched against PageDto.navigationStyle; only TABS combined with at least one converted
     * subpage produces a Navigation page in fromDto.
     */
    enum class NavigationStyle(override val key: String) : WithKey, Serializable {
        TABS("tabs"),
        CARDS("cards")
    }

    /**
     * Metadata shared by every variant. screen feeds the default cards context, and fromDto sets
     * indexPage only for top-level pages.
     */
    @Parcelize
    data class PageItemInfo(
        override val id: String,
        override val slug: String,
        val name: String,
        val contentTypes: List<ContentType> = emptyList(),
        val catalogPreview: Image? = null,
        val icon: Image? = null,
        val iconFilled: Image? = null,
        val predefinedImageRes: Int? = null,
        val screen: String? = null,
        val indexPage: Boolean = false,
        val resourceTypes: List<String>? = null,
    ) : WithIdAndSlug, Serializable, Parcelable

    companion object {
        /**
         * Values of PageDto.type that fromDto matches exactly; any other type string yields null.
         */
        const val mainPageType = "main_page"
        const val epgPageType = "epg_page"
        const val contentPageType = "content_page"
        const val builtInPageType = "built_in_page"
        const val searchPageType = "search_page"
        const val competitionPageType = "competition_page"
        const val webPageType = "web_page"
        const val personalPageType = "personal_page"
        const val singleCardCollectionPageType = "single_card_collection_page"
        const val subscribePageType = "subscribe_page"
        /**
         * Evaluated once, on first use: true when the system UI mode is television or when
         * UrlContentHelper reports leanback for the application.
         */
        private val isLeanback: Boolean by lazy {
            val uiModeManager = ApplicationBase.getInstance().getSystemService(Context.UI_MODE_SERVICE)
                    as? UiModeManager
            (uiModeManager != null && uiModeManager.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) ||
                    UrlContentHelper.isLeanback(ApplicationBase.getInstance())
        }

        /**
         * Placeholder index page with fixed id and slug, the short app name and no blocks or
         * subpages.
         */
        fun createEmptyMainPage() = Blocks(
            info = PageItemInfo(
                id = "id_empty_page",
                slug = "slug_empty_page",
                name = TvApplication.instance.resources.getString(R.string.app_name_short),
                indexPage = true
            )
        )

        /**
         * The type is found by slug, falling back to OTHER, and the slug doubles as the screen.
         * analyticId is the slug, or the id when the slug is blank; for example, slug "downloads"
         * gives type DOWNLOADS and analyticId "downloads".
         */
        private fun createBuiltInPage(
            id: String,
            slug: String,
            name: String,
            predefinedImageRes: Int? = null
        ) = BuiltIn(
            info = PageItemInfo(
                id = id,
                slug = slug,
                name = name,
                predefinedImageRes = predefinedImageRes,
                screen = slug
            ),
            type = BuiltIn.Type.values().find { it.key == slug } ?: BuiltIn.Type.OTHER,
            analyticId = slug.takeIf { it.isNotBlank() } ?: id
        )

        /**
         * Extra subpage appended to the personal page on non-leanback devices.
         */
        private fun createDownloadsPage() = createBuiltInPage(
            "downloads",
            "downloads",
            TvApplication.instance.resources.getString(R.string.downloads)
        )

        /**
         * Converts a personal-page tab into a BuiltIn page. Resource type keys that match no
         * ContentType are dropped, and the screen is the tab type followed by the context string
         * that toContext produces in the VoteOffer scope.
         */
        private fun fromTabDto(tabDto: TabDto) = BuiltIn(
            info = PageItemInfo(
                id = tabDto.id,
                slug = tabDto.type,
                name = tabDto.title,
                contentTypes = tabDto.resource_types.mapNotNull { resourceType ->
                    ContentType.values().find { it.key == resourceType }
                },
                screen = tabDto.type + with(PageBlockType.VoteOffer) {
                    tabDto.resource_types.mapNotNull { resourceType ->
                        ContentType.values().find { it.key == resourceType }
                    }.toContext()
                }
            ),
            type = BuiltIn.Type.values().find { it.key == tabDto.type }
                ?: BuiltIn.Type.OTHER,
            analyticId = tabDto.type
        )

        // Drops a trailing "2" when the rest is a known built-in key, "search" or "epg"
        private fun fromV2BuiltIn(slug: String): String {
            // Example: "downloads2" becomes "downloads" and "search2" becomes "search". "tv2"
            // stays as it is because "tv" is neither a built-in key nor search or epg, and a slug
            // without the suffix passes through unchanged.
            val nonSuffixedSlug = slug.removeSuffix("2")
            return if (
                BuiltIn.Type.values().any { it.key == nonSuffixedSlug } ||
                listOf("search", "epg").contains(nonSuffixedSlug)
            ) nonSuffixedSlug else slug
        }

        /**
         * Returns null for unrecognised types, for built-in pages without a usable type, for
         * personal pages whose tabs are null and for single-collection pages without a collection
         * block. isSubpage forces indexPage to false, so only top-level pages can be the index.
         */
        fun fromDto(page: PageDto, isSubpage: Boolean): PageItem? {
            val id = page.id
            val slug = page.slug
            val name = page.name.orEmpty()
            val icon = Image.icon(page.images)
            val iconFilled = Image.iconFilled(page.images)
            val catalogPreview = Image.catalogPreview(page.images)
            // The icon is looked up by uid first, then by type with "_page" removed. For example,
            // an unmatched uid with type "epg_page" looks up "epg" and gets ic_epg.
            val predefinedImageRes = predefinedImagesByUid[page.uid]
                ?: page.type?.removeSuffix("_page")?.let {
                    predefinedImagesByUid[it]
                }

            val screen = page.slug

            return PageItemInfo(
                id = id,
                slug = slug,
                name = name,
                catalogPreview = catalogPreview,
                icon = icon,
                iconFilled = iconFilled,
                predefinedImageRes = predefinedImageRes,
                screen = screen,
                indexPage = page.indexPage?.takeIf { !isSubpage } ?: false,
                resourceTypes = page.resourceTypes
            ).let { info ->
                when (page.type) {
                    // A missing url becomes an empty string, and a missing external-browser flag
                    // becomes false.
                    webPageType -> Web(
                        info = info,
                        url = page.url ?: "",
                        useExternalBrowser = page.openInExternalBrowser ?: false
                    )
                    epgPageType -> Epg(
                        info = info
                    )
                    // Search keeps only the last block, and only if it is expandable; the DTO's
                    // other blocks are not used here.
                    searchPageType -> {
                        val blockItems = PageBlockItem.blocksFromPageDto(page)
                        val expandableBlockType = blockItems
                            .lastOrNull()
                            ?.type as? ExpandableCardCollectionBlock
                        // Resource types from the DTO take precedence; when they are null, the
                        // default search types are applied.
                        Search(
                            info = if (info.resourceTypes != null) {
                                info
                            } else {
                                info.copy(resourceTypes = DEFAULT_SEARCH_RESOURCE_TYPES)
                            },
                            expandedCardsBlock = expandableBlockType
                        )
                    }
                    // These three types share one layout. The last block is held separately when
                    // it is expandable, and every expandable block is filtered out of the common
                    // list, so an expandable block that is not last ends up in neither.
                    competitionPageType, mainPageType, contentPageType -> {
                        val blockItems = PageBlockItem.blocksFromPageDto(page)
                        val expandableBlockType = blockItems
                            .lastOrNull()
                            ?.type as? ExpandableCardCollectionBlock
                        val commonBlocks = blockItems.filter { it.type !is ExpandableCardCollectionBlock }
                        val subpages = mutableListOf<PageItem>()
                        // Subpages are converted recursively with isSubpage set to true, and any
                        // that convert to null are left out.
                        page.subpages?.let { subpages.addAll(it.mapNotNull { page -> fromDto(page, true) }) }
                        val navigationStyle = NavigationStyle.values().find { it.key == page.navigationStyle }
                        // Example: navigation_style "tabs" with two convertible subpages gives
                        // Navigation. "tabs" with none, or any other or missing style, gives
                        // Blocks carrying whatever subpages exist.
                        if (navigationStyle == NavigationStyle.TABS && subpages.isNotEmpty()) {
                            Navigation(
                                info = info,
                                subpages = subpages,
                                isPersonal = false,
                                blocks = commonBlocks,
                                expandedCardsBlock = expandableBlockType
                            )
                        } else {
                            Blocks(
                                info = info,
                                blocks = commonBlocks,
                                expandedCardsBlock = expandableBlockType,
                                subpages = subpages
                            )
                        }
                    }
                    PageItem.builtInPageType -> {
                        // Example: slug "favorites2" resolves to FAVORITES. "search2" becomes
                        // "search", which matches no Type, so the result is null, and a slug of
                        // "other" is rejected by takeIf.
                        BuiltIn.Type.values().find { it.key == fromV2BuiltIn(page.slug) }?.takeIf {
                            it != BuiltIn.Type.OTHER
                        }?.let { type ->
                            BuiltIn(
                                info = info,
                                type = type,
                                analyticId = page.slug.takeIf { it.isNotBlank() } ?: page.id
                            )
                        }
                    }
                    personalPageType -> {
                        // Each tab becomes a BuiltIn subpage; the downloads page is appended only
                        // when isLeanback is false.
                        page.tabs?.map { tabDto -> fromTabDto(tabDto) }?.let { tabs ->
                            val subpages = if (isLeanback) tabs else tabs + createDownloadsPage()
                            Navigation(
                                info = info,
                                subpages = subpages,
                                isPersonal = true
                            )
                        }
                    }
                    singleCardCollectionPageType -> {
                        // asSequence means blocksFromPageDto is called only once. Each of the four
                        // lookups below iterates the blocks again and takes the first block of its
                        // own type.
                        val blocks = PageBlockItem.blocksFromPageDto(page).asSequence()
                        val bigBanners = blocks.map { it.type }.filterIsInstance<BigBanners>().firstOrNull()
                        val middleBanners = blocks.map { it.type }.filterIsInstance<MiddleBanners>().firstOrNull()
                        val filtersBlock = blocks.map { it.type }.filterIsInstance<Filters>().firstOrNull()
                        val collectionBlock = blocks.map { it.type }.filterIsInstance<CardCollectionBlock>().firstOrNull()
                        // Without a CardCollectionBlock there is nothing to show, so this branch
                        // returns null.
                        collectionBlock?.let {
                            SingleCollection(
                                info = info,
                                bigBannersBlock = bigBanners,
                                middleBannersBlock = middleBanners,
                                collection = filtersBlock?.let {
                                    // When a Filters block exists, its id and filters replace the
                                    // collection's filters on a copy; otherwise the collection is
                                    // used as it is.
                                    it.id to it.filters
                                }?.let {
                                    collectionBlock.collection.copy(
                                        filters = CollectionFiltersItem(
                                            id = it.first, filters = it.second
                                        )
                                    )
                                } ?: collectionBlock.collection
                            )
                        }
                    }
                    subscribePageType -> {
                        Products(
                            info = info
                        )
                    }
                    else -> null
                }
            }
        }

        /**
         * Applied to search pages whose DTO carries no resource_types.
         */
        private val DEFAULT_SEARCH_RESOURCE_TYPES = listOf(
            "channels",
            "movies",
            "series",
            "program_events",
            "audio_shows"
        )

        /**
         * Keyed by page uid or by page type without its "_page" suffix, with keys compared
         * exactly; pages that match neither get no predefined image.
         */
        private val predefinedImagesByUid = mapOf(
            "main" to R.drawable.ic_home,
            "epg" to R.drawable.ic_epg,
            "tv" to R.drawable.ic_tv,
            "radio" to R.drawable.ic_radio,
            "movies" to R.drawable.ic_movies,
            "series" to R.drawable.ic_serials,
            "search" to R.drawable.ic_search,
            "personal" to R.drawable.ic_personal,
            "subscription" to R.drawable.ic_subscription
        )
    }

}
