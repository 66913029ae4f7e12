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
import com.talnemex.common.content.sport.tables.GroupsTablesBlockItem
import com.talnemex.common.content.sport.tables.TournamentTableBlockHeader
import com.talnemex.common.content.sport.tables.TournamentTableHeader
import com.talnemex.common.content.sport.tables.TournamentTableRowItem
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
import com.talnemex.smartphone.screens.common.EmptyViewHolder
import com.talnemex.smartphone.screens.common.LoadingViewHolder
import com.talnemex.smartphone.screens.common.SelectableViewHolder
import com.talnemex.smartphone.screens.common.banners.BannerViewHolder
import com.talnemex.smartphone.screens.common.banners.BannersListViewHolder
import com.talnemex.smartphone.screens.common.banners.MiddleBannerViewHolder
import com.talnemex.smartphone.screens.common.banners.MiddleBannersBlockViewHolder
import com.talnemex.smartphone.screens.common.blocks.BlockTitleViewHolder
import com.talnemex.smartphone.screens.common.blocks.CardCollectionBlockViewHolder
import com.talnemex.smartphone.screens.common.blocks.CardCollectionGridBlockViewHolder
import com.talnemex.smartphone.screens.common.blocks.CardsBlockViewHolder
import com.talnemex.smartphone.screens.common.blocks.CurrentProgramLineViewHolder
import com.talnemex.smartphone.screens.common.blocks.NavigationBlockViewHolder
import com.talnemex.smartphone.screens.common.cards.HorizontalCardViewHolder
import com.talnemex.smartphone.screens.common.cards.HorizontalNewsCardViewHolder
import com.talnemex.smartphone.screens.common.cards.HorizontalPlayableCardViewHolder
import com.talnemex.smartphone.screens.common.cards.NavigationCardViewHolder
import com.talnemex.smartphone.screens.common.cards.NewsCardViewHolder
import com.talnemex.smartphone.screens.common.cards.PersonCardViewHolder
import com.talnemex.smartphone.screens.common.cards.SquareCardViewHolder
import com.talnemex.smartphone.screens.common.cards.VerticalCardViewHolder
import com.talnemex.smartphone.screens.common.sport.CompetitionEventsCalendarViewHolder
import com.talnemex.smartphone.screens.common.sport.GroupsTablesBlockViewHolder
import com.talnemex.smartphone.screens.common.sport.TournamentTableBlockHeaderViewHolder
import com.talnemex.smartphone.screens.common.sport.TournamentTableHeaderViewHolder
import com.talnemex.smartphone.screens.common.sport.TournamentTableRowViewHolder
import com.talnemex.smartphone.screens.downloads.list.DownloadFailedItemViewHolder
import com.talnemex.smartphone.screens.downloads.list.DownloadQueuedItemViewHolder
import com.talnemex.smartphone.screens.downloads.list.DownloadedEpisodeViewHolder
import com.talnemex.smartphone.screens.downloads.list.DownloadedItemExt
import com.talnemex.smartphone.screens.downloads.list.DownloadedMovieViewHolder
import com.talnemex.smartphone.screens.downloads.list.DownloadedSeriesItemViewHolder
import com.talnemex.smartphone.screens.downloads.list.DownloadedSeriesViewHolder
import com.talnemex.smartphone.screens.downloads.list.DownloadingItemViewHolder
import com.talnemex.smartphone.screens.downloads.list.DownloadsHeaderViewHolder
import com.talnemex.smartphone.screens.downloads.list.data.Header
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.smartphone.screens.purchases.PurchaseViewHolder

/**
 * Builds the adapter for a single row of cards and banners. Cards navigate through
 * router.navigateByCard, and pages go through navigateToPage.
 */
fun createHorizontalCardsAdapter(
    router: Router,
    pageAnalyticId: () -> String = { "" },
    alsoRegister: DiffAdapterFactory.Builder<Unit>.() -> Unit = {}
) = DiffAdapter.create {
    register(
        CardItem.Horizontal.Common::class.java,
        R.layout.item_horizontal_card,
        onCreate = { HorizontalCardViewHolder(it, router::navigateByCard) }
    )
    register(
        CardItem.Horizontal.Playable::class.java,
        R.layout.item_horizontal_playable_card,
        onCreate = { HorizontalPlayableCardViewHolder(it, router::navigateByCard) }
    )

    register(
        CardItem.Horizontal.News::class.java,
        R.layout.item_horizontal_news_card,
        onCreate = { HorizontalNewsCardViewHolder(it, router::navigateByCard) }
    )
    register(
        CardItem.News::class.java,
        R.layout.item_news_card,
        onCreate = { NewsCardViewHolder(it, router::navigateByCard) }
    )

    register(
        CardItem.Vertical::class.java,
        R.layout.item_vertical_card,
        onCreate = { VerticalCardViewHolder(it, router::navigateByCard) }
    )

    register(
        CardItem.Square::class.java,
        R.layout.item_square_card,
        onCreate = { SquareCardViewHolder(it, router::navigateByCard) }
    )

    register(
        CardItem.Person::class.java,
        R.layout.item_person_card,
        onCreate = { PersonCardViewHolder(it, router::navigateByCard) }
    )

    register(
        type = PageItem::class.java,
        layoutRes = R.layout.item_navigation_card,
        onCreate = { NavigationCardViewHolder(it, router::navigateToPage) }
    )

    // pageAnalyticId is a lambda, so banners read the id when they need it rather than when the
    // adapter is built. It defaults to an empty string.
    register(
        BannerV1Item::class.java,
        R.layout.item_banner,
        onCreate = { BannerViewHolder(it, pageAnalyticId, router) }
    )
    register(
        MiddleBannerItem::class.java,
        R.layout.item_banner_middle,
        onCreate = { MiddleBannerViewHolder(it, pageAnalyticId, router) }
    )

    // Extra registrations run after the built-in ones.
    alsoRegister()
}

/**
 * Builds the page-level grid adapter, which holds blocks, banners, sport tables and loose cards.
 * Extra registrations come in through alsoRegister, which also receives the router.
 */
fun createGridCardsAdapter(
    router: Router,
    pageAnalyticId: () -> String = { "" },
    alsoRegisterToHorizontalAdapter: DiffAdapterFactory.Builder<Unit>.() -> Unit = {},
    alsoRegister: DiffAdapterFactory.Builder<Unit>.(Router) -> Unit = {}
) = DiffAdapter.create {
    // Block-level items are marked full width. Plain cards further down leave isFullWidth at its
    // default and share the row with other cards.
    register(
        CurrentProgramLineItem::class.java,
        R.layout.item_current_program_line,
        onCreate = { CurrentProgramLineViewHolder(it, router) },
        isFullWidth = true
    )
    register(
        LoadingItem::class.java,
        R.layout.item_loading,
        onCreate = { LoadingViewHolder(it) },
        isFullWidth = true
    )

    // alsoRegisterToHorizontalAdapter is passed unchanged to the collection, navigation and grid
    // block holders, so anything it registers is available to those blocks as well.
    register(
        BlockCardCollectionWithItems::class.java,
        R.layout.item_block,
        onCreate = { CardCollectionBlockViewHolder(it, router, alsoRegisterToHorizontalAdapter) },
        isFullWidth = true
    )

    register(
        SubpagesList::class.java,
        R.layout.item_navigation_block,
        onCreate = { NavigationBlockViewHolder(it, router, alsoRegisterToHorizontalAdapter) },
        isFullWidth = true
    )

    register(
        BlockCardCollectionGridWithItems::class.java,
        R.layout.item_block,
        onCreate = { CardCollectionGridBlockViewHolder(it, router, alsoRegisterToHorizontalAdapter) },
        isFullWidth = true
    )

    register(
        BannersV1List::class.java,
        R.layout.item_banners_list,
        onCreate = { BannersListViewHolder(it, router, pageAnalyticId) },
        isFullWidth = true
    )
    register(
        MiddleBannersList::class.java,
        R.layout.item_banners_block,
        onCreate = { MiddleBannersBlockViewHolder(it, router, pageAnalyticId) },
        isFullWidth = true
    )

    register(
        CompetitionEventsCalendarItem::class.java,
        R.layout.item_matches_calendar,
        onCreate = { CompetitionEventsCalendarViewHolder(it) },
        isFullWidth = true
    )

    register(
        GroupsTablesBlockItem::class.java,
        R.layout.item_block,
        onCreate = { GroupsTablesBlockViewHolder(it) },
        isFullWidth = true
    )

    register(
        TournamentTableBlockHeader::class.java,
        R.layout.item_tournament_block_table_header,
        onCreate = { TournamentTableBlockHeaderViewHolder(it) },
        isFullWidth = true
    )

    register(
        TournamentTableHeader::class.java,
        R.layout.item_tournament_table_header,
        onCreate = { TournamentTableHeaderViewHolder(it) },
        isFullWidth = true
    )

    register(
        TournamentTableRowItem::class.java,
        R.layout.item_tournament_table_row,
        onCreate = { TournamentTableRowViewHolder(it) },
        isFullWidth = true
    )

    register(
        CardsBlockItem::class.java,
        R.layout.item_block,
        onCreate = { CardsBlockViewHolder(it, router) },
        isFullWidth = true
    )

    register(
        CardItem.Horizontal.Common::class.java,
        R.layout.item_horizontal_card,
        onCreate = { HorizontalCardViewHolder(it, router::navigateByCard) }
    )
    register(
        CardItem.Horizontal.Playable::class.java,
        R.layout.item_horizontal_playable_card,
        onCreate = { HorizontalPlayableCardViewHolder(it, router::navigateByCard) }
    )

    register(
        CardItem.News::class.java,
        R.layout.item_news_card,
        onCreate = { NewsCardViewHolder(it, router::navigateByCard) }
    )

    register(
        CardItem.Horizontal.News::class.java,
        R.layout.item_horizontal_news_card,
        onCreate = { HorizontalNewsCardViewHolder(it, router::navigateByCard) }
    )

    register(
        CardItem.Vertical::class.java,
        R.layout.item_vertical_card,
        onCreate = { VerticalCardViewHolder(it, router::navigateByCard) }
    )

    register(
        CardItem.Square::class.java,
        R.layout.item_square_card,
        onCreate = { SquareCardViewHolder(it, router::navigateByCard) }
    )

    register(
        CardItem.Person::class.java,
        R.layout.item_person_card,
        onCreate = { PersonCardViewHolder(it, router::navigateByCard) }
    )

    register(
        LoadingItem::class.java,
        R.layout.item_loading,
        onCreate = { LoadingViewHolder(it) },
        isFullWidth = true
    )

    register(
        BlockTitle::class.java,
        R.layout.item_block_title,
        onCreate = { BlockTitleViewHolder(it) },
        isFullWidth = true
    )

    // Caller registrations are added last, after every built-in type.
    alsoRegister(router)
}

/**
 * This is the grid variant used for selection. Each card is wrapped in ItemWithSelection, so a
 * normal tap still navigates by card, while the selection clicks go to onSelectableClick and
 * onSelectableLongClick.
 */
fun createGridCardsSelectionAdapter(
    router: Router,
    onSelectableClick: (WithId, Boolean) -> Unit,
    onSelectableLongClick: (WithId) -> Boolean,
    alsoRegister: DiffAdapterFactory.Builder<Unit>.(Router) -> Unit
) = DiffAdapter.create {
    registerWithSelection<CardItem.Horizontal.Common>(
        R.layout.item_horizontal_card,
        { view, onClick -> HorizontalCardViewHolder(view, onClick) },
        router::navigateByCard,
        onSelectableClick,
        onSelectableLongClick
    )
    registerWithSelection<CardItem.Horizontal.Playable>(
        R.layout.item_horizontal_playable_card,
        { view, onClick -> HorizontalPlayableCardViewHolder(view, onClick) },
        router::navigateByCard,
        onSelectableClick,
        onSelectableLongClick
    )
    // News is the only selectable card type here that is marked full width.
    registerWithSelection<CardItem.News>(
        R.layout.item_news_card,
        { view, onClick -> NewsCardViewHolder(view, onClick) },
        router::navigateByCard,
        onSelectableClick,
        onSelectableLongClick,
        isFullWidth = true
    )
    registerWithSelection<CardItem.Horizontal.News>(
        R.layout.item_horizontal_news_card,
        { view, onClick -> HorizontalNewsCardViewHolder(view, onClick) },
        router::navigateByCard,
        onSelectableClick,
        onSelectableLongClick
    )
    registerWithSelection<CardItem.Vertical>(
        R.layout.item_vertical_card,
        { view, onClick -> VerticalCardViewHolder(view, onClick) },
        router::navigateByCard,
        onSelectableClick,
        onSelectableLongClick
    )
    registerWithSelection<CardItem.Square>(
        R.layout.item_square_card,
        { view, onClick -> SquareCardViewHolder(view, onClick) },
        router::navigateByCard,
        onSelectableClick,
        onSelectableLongClick
    )
    registerWithSelection<CardItem.Person>(
        R.layout.item_person_card,
        { view, onClick -> PersonCardViewHolder(view, onClick) },
        router::navigateByCard,
        onSelectableClick,
        onSelectableLongClick
    )

    register(
        LoadingItem::class.java,
        R.layout.item_loading,
        onCreate = { LoadingViewHolder(it) },
        isFullWidth = true
    )

    alsoRegister(router)
}

fun createDownloadsAdapter(
    router: Router,
    onHeaderClick: (Header<*>) -> Unit,
    onDownloadItemClick: (DownloadItem) -> Unit,
    onSelectableClick: (WithId, Boolean) -> Unit,
    onSelectableLongClick: (WithId) -> Boolean,
    alsoRegister: DiffAdapterFactory.Builder<Unit>.(Router) -> Unit
) = DiffAdapter.create {
    // Headers are not wrapped for selection, so they never take part in selection clicks. Their
    // taps go only to onHeaderClick.
    register(
        type = Header::class.java,
        layoutRes = R.layout.item_downloads_header,
        onCreate = { DownloadsHeaderViewHolder(it, onHeaderClick) }
    )
    // All six download registrations share ItemWithSelection and item_download_item. T is inferred
    // from each view holder's lambda, so the holder's item type alone decides which wrapped
    // download goes to which holder.
    registerWithSelection(
        R.layout.item_download_item,
        { view, onClick -> DownloadedMovieViewHolder(view, onClick) },
        router::navigateToDownload,
        onSelectableClick,
        onSelectableLongClick
    )
    // Downloaded series open through onDownloadItemClick instead of the router, unlike movies and
    // episodes, which navigate to the download directly.
    registerWithSelection(
        R.layout.item_download_item,
        { view, onClick -> DownloadedSeriesViewHolder(view, onClick) },
        onDownloadItemClick::invoke,
        onSelectableClick,
        onSelectableLongClick
    )
    registerWithSelection(
        R.layout.item_download_item,
        { view, onClick -> DownloadedEpisodeViewHolder(view, onClick) },
        router::navigateToDownload,
        onSelectableClick,
        onSelectableLongClick
    )
    registerWithSelection(
        R.layout.item_download_item,
        { view, onClick -> DownloadingItemViewHolder(view, onClick) },
        onDownloadItemClick,
        onSelectableClick,
        onSelectableLongClick
    )
    registerWithSelection(
        R.layout.item_download_item,
        { view, onClick -> DownloadQueuedItemViewHolder(view, onClick) },
        onDownloadItemClick,
        onSelectableClick,
        onSelectableLongClick
    )
    registerWithSelection(
        R.layout.item_download_item,
        { view, onClick -> DownloadFailedItemViewHolder(view, onClick) },
        onDownloadItemClick,
        onSelectableClick,
        onSelectableLongClick
    )
}

/**
 * Builds the list for one downloaded series: a header plus selectable episodes, where tapping an
 * episode goes to onDownloadedItemClick.
 */
fun createDownloadedSeriesAdapter(
    router: Router,
    onHeaderClick: (Header<*>) -> Unit,
    onDownloadedItemClick: (DownloadedItemExt) -> Unit,
    onSelectableClick: (WithId, Boolean) -> Unit,
    onSelectableLongClick: (WithId) -> Boolean,
    alsoRegister: DiffAdapterFactory.Builder<Unit>.(Router) -> Unit = {}
) = DiffAdapter.create {
    register(
        type = Header::class.java,
        layoutRes = R.layout.item_downloads_header,
        onCreate = { DownloadsHeaderViewHolder(it, onHeaderClick) }
    )
    registerWithSelection(
        R.layout.item_downloaded_series,
        { view, onClick -> DownloadedSeriesItemViewHolder(view, onClick) },
        onDownloadedItemClick,
        onSelectableClick,
        onSelectableLongClick
    )
}

/**
 * Builds the purchases list. Besides each Purchase it has full-width loading and empty placeholder
 * rows, and caller registrations come last.
 */
fun createPurchasesAdapter(
    router: Router,
    alsoRegister: DiffAdapterFactory.Builder<Unit>.(Router) -> Unit = {}
) = DiffAdapter.create {
    register(
        type = Purchase::class.java,
        layoutRes = R.layout.item_purchase,
        onCreate = { PurchaseViewHolder(it, router) }
    )
    register(
        type = LoadingItem::class.java,
        layoutRes = R.layout.item_loading,
        onCreate = { LoadingViewHolder(it) },
        isFullWidth = true
    )
    register(
        type = EmptyItem::class.java,
        layoutRes = R.layout.item_empty,
        onCreate = { EmptyViewHolder(it) },
        isFullWidth = true
    )

    alsoRegister(router)
}

/**
 * Registers [ItemWithSelection] items that wrap a [T]: the [layoutRes] card is placed into the
 * selectable container, and a wrapper is matched only when its item is a [T] accepted by [isSuitable].
 */
private inline fun <reified T : Any> DiffAdapterFactory.Builder<Unit>.registerWithSelection(
    layoutRes: Int,
    noinline createViewHolder: (View, (T) -> Unit) -> TypedViewHolder<T>,
    noinline onItemClick: (T) -> Unit,
    noinline onSelectableClick: (WithId, Boolean) -> Unit,
    noinline onSelectableLongClick: (WithId) -> Boolean,
    isFullWidth: Boolean = false,
    noinline isSuitable: (T) -> Boolean = { true }
) {
    // Every call registers the same ItemWithSelection class and the same item_selectable
    // container, so the itemFilter is the only thing that tells these registrations apart. It
    // keeps a wrapper only when its inner item is a T (the cast works because T is reified) and
    // isSuitable accepts it. The card layout in layoutRes is handed to SelectableViewHolder rather
    // than inflated here.
    register(
        type = ItemWithSelection::class.java,
        layoutRes = R.layout.item_selectable,
        isFullWidth = isFullWidth,
        onCreate = {
            SelectableViewHolder(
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
 * Sets this view's width so that the number of columns held in the columnCount resource fits
 * across the screen.
 */
fun View.setWidthByColumnCount(columnCount: Int) {
    // This uses the full display width, not the parent's width, so the result is only right when
    // the list spans the whole screen.
    val screenWidth = DisplayUtils.getDisplaySize(context).x
    // This writes straight into layoutParams, so the view must already have them, for example from
    // being inflated against a parent.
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
    // columnCount is a resource id, not a count. scale is the column number read from it, and a
    // resource value of 0 would make the division below throw.
    val scale = resources.getInteger(columnCount)
    val paddingHorizontal = resources.getDimensionPixelOffset(R.dimen.default_textview_padding)
    val itemPadding = paddingHorizontal * 2 * scale

    // Width per column: the screen width minus the outer padding on both sides, the padding on
    // both sides of every column, and one item_padding, then divided by the column count. For
    // example, screenWidth 1080, 3 columns, padding 16 and item_padding 8 gives (1080 - 32 - 96 -
    // 8) / 3 = 314 px. Integer division drops the remainder, so the columns can fall a few pixels
    // short of filling the row.
    return (screenWidth - paddingHorizontal * 2 - itemPadding - resources.getDimensionPixelSize(
        R.dimen.item_padding
    )) / scale
}
