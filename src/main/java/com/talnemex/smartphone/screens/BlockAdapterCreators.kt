/*
 * Builds the list adapters for the smartphone screens. Each create function makes a DiffAdapter
 * and registers, per item class, a layout, a full-width flag and a view holder factory, then runs
 * a caller-supplied alsoRegister hook to add more types. Selectable lists go through
 * registerWithSelection, which registers every card under the single ItemWithSelection type, tells
 * the cards apart by a filter on the wrapped item's class, and places the card layout inside a
 * shared selectable container. The Router and callbacks passed in reach the view holders only
 * through these factories. The two width helpers at the end size a view so that a given number of
 * columns fits across the screen.
 */
package com.talnemex.smartphone.screens

import android.content.res.Resources
import android.view.View
import com.talnemex.common.content.CardsBlockItem
import com.talnemex.common.content.banners.items.MiddleBannerItem
import com.talnemex.common.content.banners.items.MiddleBannersList
import com.talnemex.common.content.banners.v1.BannerV1Item
import com.talnemex.common.content.banners.v1.BannersV1List
import com.talnemex.common.content.base.EmptyItem
import com.talnemex.common.content.base.LoadingItem
import com.talnemex.common.content.blocks.CurrentProgramLineItem
import com.talnemex.common.content.cardCollection.BlockCardCollectionGridWithItems
import com.talnemex.common.content.cardCollection.BlockCardCollectionWithItems
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.content.purchases.Purchase
import com.talnemex.common.content.sport.CompetitionEventsCalendarItem
import com.talnemex.common.content.sport.items.MatchesBlockItem
import com.talnemex.common.content.sport.tables.GroupsTablesBlockItem
import com.talnemex.common.content.sport.tables.TournamentTableBlockHeader
import com.talnemex.common.content.sport.tables.TournamentTableHeader
import com.talnemex.common.content.sport.tables.TournamentTableRowItem
import com.talnemex.common.content.votes.VoteOfferItem
import com.talnemex.common.features.blocks.BlockTitle
import com.talnemex.common.features.blocks.SubpagesList
import com.talnemex.common.features.downloads.DownloadItem
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.ItemWithSelection
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.difflist.WithId
import com.talnemex.libdeviceutils.DisplayUtils
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.blocks.vote.VoteOfferViewHolder
import com.talnemex.smartphone.screens.downloads.list.DownloadedItem
import com.talnemex.smartphone.screens.downloads.list.DownloadedItemExt
import com.talnemex.smartphone.screens.downloads.list.data.Header
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.smartphone.util.SelectableViewHolder

/**
 * Adapter for a horizontal row of cards; pageAnalyticId is a function rather than a string, so the
 * banner creators receive something they can call to read the id, not a value fixed when the
 * adapter is built.
 */
fun createHorizontalCardsAdapter(
    router: Router,
    pageAnalyticId: () -> String = HorizontalCardsAnalyticId,
    alsoRegister: DiffAdapterFactory.Builder<Unit>.() -> Unit = HorizontalCardsBuilderConfig
) = DiffAdapter.create {
    // Each card class gets its own layout and creator, and each creator is given the router. None
    // of these rows is full width, and every registration passes the same default recycled-view
    // count and a null last argument.
    register(CardItem.Horizontal.Common::class.java, R.layout.item_horizontal_card, defaultMaxRecycledViewCount, false, HorizontalCardFactory(router), null)
    register(CardItem.Horizontal.Playable::class.java, R.layout.item_horizontal_playable_card, defaultMaxRecycledViewCount, false, HorizontalPlayableCardCreator(router), null)
    register(CardItem.Horizontal.News::class.java, R.layout.item_horizontal_news_card, defaultMaxRecycledViewCount, false, HorizontalNewsCardCreator(router), null)
    register(CardItem.News::class.java, R.layout.item_news_card, defaultMaxRecycledViewCount, false, NewsCardCreator(router), null)
    register(CardItem.Vertical::class.java, R.layout.item_vertical_card, defaultMaxRecycledViewCount, false, VerticalCardCreator(router), null)
    register(CardItem.Square::class.java, R.layout.item_square_card, defaultMaxRecycledViewCount, false, SquareCardCreator(router), null)
    register(CardItem.Person::class.java, R.layout.item_person_card, defaultMaxRecycledViewCount, false, PersonCardCreator(router), null)
    register(PageItem::class.java, R.layout.item_navigation_card, defaultMaxRecycledViewCount, false, NavigationCardCreator(router), null)

    // Only the banner creators receive pageAnalyticId; the card creators above get just the
    // router.
    register(BannerV1Item::class.java, R.layout.item_banner, defaultMaxRecycledViewCount, false, BannerCreator(pageAnalyticId, router), null)
    register(MiddleBannerItem::class.java, R.layout.item_banner_middle, defaultMaxRecycledViewCount, false, MiddleBannerCreator(pageAnalyticId, router), null)

    // Runs after the built-in registrations, so a caller can add item types to this adapter
    // without changing this function.
    alsoRegister()
}

/**
 * Grid adapter for a page. alsoRegisterToHorizontalAdapter is never applied to this adapter; it is
 * only passed on to the three block factories that take it, while alsoRegister is applied here,
 * with the router, at the end.
 */
fun createGridCardsAdapter(
    router: Router,
    pageAnalyticId: () -> String = GridCardsEmptyString,
    alsoRegisterToHorizontalAdapter: DiffAdapterFactory.Builder<Unit>.() -> Unit = GridCardsBuilderSetup,
    alsoRegister: DiffAdapterFactory.Builder<Unit>.(Router) -> Unit = GridCardsBuilderWithRouterSetup
) = DiffAdapter.create {
    // Block-level items are marked full width. Plain cards further down share the row with other
    // cards.
    register(CurrentProgramLineItem::class.java, R.layout.item_current_program_line, defaultMaxRecycledViewCount, true, CurrentProgramRegistration(router), null)
    // The loading row spans the full width, so it appears as a single row below the content rather
    // than as a grid cell.
    register(LoadingItem::class.java, R.layout.item_loading, defaultMaxRecycledViewCount, true, LoadingStubFactory, null)

    // item_block is reused by several block types; the item's class, not the layout, decides which
    // factory binds it.
    register(BlockCardCollectionWithItems::class.java, R.layout.item_block, defaultMaxRecycledViewCount, true, BlockCardCollectionViewHolderFactory(router, alsoRegisterToHorizontalAdapter), null)
    register(SubpagesList::class.java, R.layout.item_navigation_block, defaultMaxRecycledViewCount, true, SubpagesListViewHolderFactory(router, alsoRegisterToHorizontalAdapter), null)
    register(BlockCardCollectionGridWithItems::class.java, R.layout.item_block, defaultMaxRecycledViewCount, true, GridBlockViewHolderFactory(router, alsoRegisterToHorizontalAdapter), null)
    register(BannersV1List::class.java, R.layout.item_banners_list, defaultMaxRecycledViewCount, true, BannersBlockViewHolderFactory(router, pageAnalyticId), null)
    register(MiddleBannersList::class.java, R.layout.item_banners_block, defaultMaxRecycledViewCount, true, MiddleBannerBlockViewHolderFactory(router, pageAnalyticId), null)
    register(CompetitionEventsCalendarItem::class.java, R.layout.item_matches_calendar, defaultMaxRecycledViewCount, true, CompetitionCalendarViewHolderFactory, null)
    register(GroupsTablesBlockItem::class.java, R.layout.item_block, defaultMaxRecycledViewCount, true, GroupsTablesBlockViewHolderFactory, null)
    // A tournament table is shown as separate full-width rows: a block header, a table header,
    // then one row item per line.
    register(TournamentTableBlockHeader::class.java, R.layout.item_tournament_block_table_header, defaultMaxRecycledViewCount, true, TournamentTableBlockHeaderRegistration, null)
    register(TournamentTableHeader::class.java, R.layout.item_tournament_table_header, defaultMaxRecycledViewCount, true, TournamentTableHeaderRegistration, null)
    register(TournamentTableRowItem::class.java, R.layout.item_tournament_table_row, defaultMaxRecycledViewCount, true, TournamentTableRowItemRegistration, null)
    register(CardsBlockItem::class.java, R.layout.item_block, defaultMaxRecycledViewCount, true, CardsBlockRegistration(router), null)
    register(MatchesBlockItem::class.java, R.layout.item_block, defaultMaxRecycledViewCount, true, MatchesBlockRegistration(router), null)

    // The same card layouts as in the horizontal adapter, but bound by different factory classes.
    // These cards are not full width, so several can share a grid row.
    register(CardItem.Horizontal.Common::class.java, R.layout.item_horizontal_card, defaultMaxRecycledViewCount, false, HorizontalCardRegistration(router), null)
    register(CardItem.Horizontal.Playable::class.java, R.layout.item_horizontal_playable_card, defaultMaxRecycledViewCount, false, HorizontalPlayableCardRegistration(router), null)
    register(CardItem.News::class.java, R.layout.item_news_card, defaultMaxRecycledViewCount, false, NewsCardViewHolderFactory(router), null)
    register(CardItem.Horizontal.News::class.java, R.layout.item_horizontal_news_card, defaultMaxRecycledViewCount, false, HorizontalNewsCardViewHolderFactory(router), null)
    register(CardItem.Vertical::class.java, R.layout.item_vertical_card, defaultMaxRecycledViewCount, false, VerticalCardViewHolderFactory(router), null)
    register(CardItem.Square::class.java, R.layout.item_square_card, defaultMaxRecycledViewCount, false, SquareCardViewHolderFactory(router), null)
    register(CardItem.Person::class.java, R.layout.item_person_card, defaultMaxRecycledViewCount, false, PersonCardViewHolderFactory(router), null)
    register(LoadingItem::class.java, R.layout.item_loading, defaultMaxRecycledViewCount, true, LoadingStubAltFactory, null)
    register(BlockTitle::class.java, R.layout.item_block_title, defaultMaxRecycledViewCount, true, BlockTitleViewHolderFactory, null)
    // Uses the shorter register form, whose lambda builds VoteOfferViewHolder directly from the
    // inflated view and the router.
    register(VoteOfferItem::class.java, R.layout.item_vote_offer, true) { VoteOfferViewHolder(it, router) }

    // Unlike the horizontal adapter's hook, this one receives the router, so the added
    // registrations can pass it to their holders.
    alsoRegister(router)
}

/**
 * Grid adapter in which every card can be selected. alsoRegister has no default here, so each
 * caller must supply one, even if it does nothing.
 */
fun createGridCardsSelectionAdapter(
    router: Router,
    onSelectableClick: (WithId, Boolean) -> Unit,
    onSelectableLongClick: (WithId) -> Boolean,
    alsoRegister: DiffAdapterFactory.Builder<Unit>.(Router) -> Unit
) = DiffAdapter.create {
    // Each card type pairs an inner holder factory with a click handler for opening the card and
    // the shared selection callbacks; the holder decides which of these a tap goes to.
    registerWithSelection<CardItem.Horizontal.Common>(
        R.layout.item_horizontal_card,
        HorizontalCardViewHolderFactory,
        GridCommonCardClick(router),
        onSelectableClick,
        onSelectableLongClick
    )
    registerWithSelection<CardItem.Horizontal.Playable>(
        R.layout.item_horizontal_playable_card,
        GridPlayableCardFactory,
        GridPlayableCardClick(router),
        onSelectableClick,
        onSelectableLongClick
    )
    // News cards span the full width here, while the plain grid adapter registers them as not full
    // width.
    registerWithSelection<CardItem.News>(
        R.layout.item_news_card,
        GridNewsCardFactory,
        GridNewsCardClick(router),
        onSelectableClick,
        onSelectableLongClick,
        isFullWidth = true
    )
    registerWithSelection<CardItem.Horizontal.News>(
        R.layout.item_horizontal_news_card,
        GridHorizontalNewsCardFactory,
        GridHorizontalNewsCardClick(router),
        onSelectableClick,
        onSelectableLongClick
    )
    registerWithSelection<CardItem.Vertical>(
        R.layout.item_vertical_card,
        GridVerticalCardFactory,
        VerticalCardClickListener(router),
        onSelectableClick,
        onSelectableLongClick
    )
    registerWithSelection<CardItem.Square>(
        R.layout.item_square_card,
        SquareCardViewHolderFactory,
        SquareCardClickListener(router),
        onSelectableClick,
        onSelectableLongClick
    )
    registerWithSelection<CardItem.Person>(
        R.layout.item_person_card,
        PersonCardViewHolderFactory,
        PersonCardClickListener(router),
        onSelectableClick,
        onSelectableLongClick
    )

    // Loading is registered directly rather than through registerWithSelection, so the loading row
    // is never wrapped and cannot be selected.
    register(LoadingItem::class.java, R.layout.item_loading, defaultMaxRecycledViewCount, true, LoadingStubHolderCreator, null)

    // Called after the built-in types, with the router.
    alsoRegister(router)
}

/**
 * Adapter for the downloads list. markItem and onLongClick are shared by all selectable rows, and
 * alsoRegister defaults to a no-op.
 */
fun createDownloadsAdapter(
    router: Router,
    groupViewHolderClickHandler: (Header<*>) -> Unit,
    onClick: (DownloadItem) -> Unit,
    markItem: (WithId, Boolean) -> Unit,
    onLongClick: (WithId) -> Boolean,
    alsoRegister: DiffAdapterFactory.Builder<Unit>.(Router) -> Unit = {}
) = DiffAdapter.create {
    // Headers are not wrapped for selection, so they never take part in selection clicks. Their
    // taps go only to groupViewHolderClickHandler.
    register(Header::class.java, R.layout.item_downloads_header, defaultMaxRecycledViewCount, false, DownloadsHeaderRegistration(groupViewHolderClickHandler), null)
    // All download registrations share ItemWithSelection and item_download_item; the wrapped
    // item's class decides which holder shows it. Downloaded series open their episode list, the
    // rest go to onClick.
    registerWithSelection<DownloadedItem.Movie>(
        R.layout.item_download_item,
        DownloadsMovieHolder,
        DownloadsMovieClick(onClick),
        markItem,
        onLongClick
    )
    registerWithSelection<DownloadedItem.Series>(
        R.layout.item_download_item,
        DownloadsSeriesHolder,
        DownloadsSeriesNavigation(router),
        markItem,
        onLongClick
    )
    // Downloaded audio shows are also handled by a router-based handler rather than by onClick.
    registerWithSelection<DownloadedItem.Audioshow>(
        R.layout.item_download_item,
        DownloadsAudioshowHolder,
        DownloadsAudioshowNavigation(router),
        markItem,
        onLongClick
    )
    // DownloadItem entries pass onClick straight through as the item click, with no extra handler
    // class between them.
    registerWithSelection<DownloadItem.Movie>(
        R.layout.item_download_item,
        DownloadItemMovieHolder,
        onClick,
        markItem,
        onLongClick
    )
    registerWithSelection<DownloadItem.Episode>(
        R.layout.item_download_item,
        DownloadItemEpisodeHolder,
        onClick,
        markItem,
        onLongClick
    )
    registerWithSelection<DownloadItem.AudioShowPart>(
        R.layout.item_download_item,
        DownloadItemAudioShowPartHolder,
        onClick,
        markItem,
        onLongClick
    )
    // Extra registrations come last, after headers and all download item types.
    alsoRegister(router)
}

/**
 * Adapter for the list of downloaded episodes. The header and the episode rows take separate click
 * callbacks, and the episodes are also selectable.
 */
fun createDownloadedSeriesAdapter(
    router: Router,
    onHeaderClick: (Header<*>) -> Unit,
    onDownloadedItemClick: (DownloadedItemExt) -> Unit,
    onSelectableClick: (WithId, Boolean) -> Unit,
    onSelectableLongClick: (WithId) -> Boolean,
    alsoRegister: DiffAdapterFactory.Builder<Unit>.(Router) -> Unit = DownloadedSeriesBuilderSetup
) = DiffAdapter.create {
    // Header rows are registered directly, so, like in the downloads list, they are not wrapped
    // for selection and their taps go only to onHeaderClick.
    register(Header::class.java, R.layout.item_downloads_header, defaultMaxRecycledViewCount, false, DownloadedSeriesHeaderRegistration(onHeaderClick), null)
    // Episodes use the item_downloaded_series layout inside the selectable container, and a plain
    // tap goes to onDownloadedItemClick.
    registerWithSelection<DownloadedItemExt>(
        R.layout.item_downloaded_series,
        DownloadedEpisodeHolderFactory,
        onDownloadedItemClick,
        onSelectableClick,
        onSelectableLongClick
    )
    alsoRegister(router)
}

/**
 * Adapter for the purchases list: purchase rows plus full-width loading and empty stubs.
 */
fun createPurchasesAdapter(
    router: Router,
    alsoRegister: DiffAdapterFactory.Builder<Unit>.(Router) -> Unit = PurchasesAdapterConfigurator
) = DiffAdapter.create {
    // Purchase rows are not full width and get the router for their actions.
    register(Purchase::class.java, R.layout.item_purchase, defaultMaxRecycledViewCount, false, PurchasesViewHolderCreator(router), null)
    register(LoadingItem::class.java, R.layout.item_loading, defaultMaxRecycledViewCount, true, LoadingStubHolderCreator, null)
    // The empty stub shares the loading stub's full-width row shape, so either can take the whole
    // list area.
    register(EmptyItem::class.java, R.layout.item_empty, defaultMaxRecycledViewCount, true, EmptyStubHolderCreator, null)

    // As in the other adapters, caller registrations run last and receive the router.
    alsoRegister(router)
}

/**
 * Registers [ItemWithSelection] items that wrap a [T]: the [layoutRes] card is placed into the
 * selectable container, and a wrapper is matched only when its item is a [T] accepted by [isSuitable].
 */
private inline fun <reified T : WithId> DiffAdapterFactory.Builder<Unit>.registerWithSelection(
    layoutRes: Int,
    noinline createViewHolder: (View) -> TypedViewHolder<T>,
    noinline onItemClick: (T) -> Unit,
    noinline onSelectableClick: (WithId, Boolean) -> Unit,
    noinline onSelectableLongClick: (WithId) -> Boolean,
    isFullWidth: Boolean = false,
    noinline isSuitable: (T) -> Boolean = { true }
) {
    // Every call registers the same ItemWithSelection type with the item_selectable container, so
    // only itemFilter tells the registrations apart. For example, a wrapper holding a
    // DownloadedItem.Series fails the Movie filter (the cast gives null, so the filter returns
    // false) and passes the Series filter. T is reified, so the as? T check works at runtime
    // against T's class. The inner card layout and its holder factory are handed to
    // SelectableViewHolder, which builds the card inside the container.
    register(
        type = ItemWithSelection::class.java,
        layoutRes = R.layout.item_selectable,
        isFullWidth = isFullWidth,
        onCreate = {
            SelectableViewHolder<T>(
                it,
                layoutRes,
                createViewHolder,
                onItemClick,
                onSelectableClick,
                onSelectableLongClick
            )
        },
        itemFilter = { item -> (item.item as? T)?.let(isSuitable) ?: false }
    )
}

/**
 * The view must already have layout params, because their width is assigned in place. The width is
 * computed from the current display width, not from the parent's size.
 */
fun View.setWidthByColumnCount(columnCount: Int) {
    val screenWidth = DisplayUtils.getDisplaySize(context).x
    layoutParams.width = getWidthByColumnCount(
        columnCount = columnCount,
        resources = resources,
        screenWidth = screenWidth
    )
}

/**
 * [columnCount] is the id of an integer resource holding the number of columns.
 */
fun getWidthByColumnCount(columnCount: Int, resources: Resources, screenWidth: Int): Int {
    // The column count is read from the integer resource, not taken as a literal. A resource value
    // of 0 makes the final division throw ArithmeticException.
    val scale = resources.getInteger(columnCount)
    val paddingHorizontal = resources.getDimensionPixelOffset(R.dimen.default_textview_padding)
    // Each column is padded on both of its sides, so the padding grows with the column count.
    val itemPadding = paddingHorizontal * 2 * scale

    // Subtracts the outer padding, the per-column padding and one item_padding, then divides by
    // the column count using integer division. For example, with width 1080, 3 columns, padding 8
    // and item_padding 16, the result is (1080 - 16 - 48 - 16) / 3 = 1000 / 3 = 333, with the
    // remainder dropped.
    return (screenWidth - paddingHorizontal * 2 - itemPadding - resources.getDimensionPixelSize(
        R.dimen.item_padding
    )) / scale
}
