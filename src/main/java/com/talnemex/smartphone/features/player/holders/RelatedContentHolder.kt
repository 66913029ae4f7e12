/*
 * Runs the player's related-content bottom sheet: a horizontal, start-snapping card list inside a
 * BottomSheetBehavior container, visible only in fullscreen with the controls shown. The owner
 * pushes state through update. It refills the list only when the related content or the shown
 * item's identity changes, scrolls to the shown item, and collapses the sheet when it should not
 * stay open. Card clicks, list scrolling, nearing the end and sheet slides are not acted on here;
 * they are reported through onRelatedContentEvent. emulateDragByScrollEvents and
 * finishDragEmulation share eventOffset: the first replays outside scroll gestures onto the
 * coordinator, and the second must close them.
 */
package com.talnemex.smartphone.features.player.holders

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.talnemex.common.content.ContentType
import com.talnemex.common.content.PlayableContent
import com.talnemex.common.content.cards.CardInfo
import com.talnemex.common.content.cards.CardItem
import com.talnemex.common.player.related.RelatedContentState
import com.talnemex.common.player.states.PlayerControllerState
import com.talnemex.difflist.WithId
import com.talnemex.kotlin.extensions.recyclerview.addOnEndReachedListener
import com.talnemex.kotlin.extensions.recyclerview.decorations.SimpleItemDecorator
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.PlayerRelatedContentBinding
import com.talnemex.smartphone.features.player.state.ControlsUiModeState
import com.talnemex.smartphone.screens.createHorizontalCardsAdapter
import com.talnemex.smartphone.screens.main.Router
import com.talnemex.smartphone.screens.setWidthByColumnCount
import com.talnemex.smartphone.screens.blocks.cards.HorizontalCardViewHolder
import com.talnemex.smartphone.screens.blocks.cards.HorizontalPlayableCardViewHolder
import com.talnemex.smartphone.screens.blocks.cards.VerticalCardViewHolder
import com.talnemex.utils.Log

class RelatedContentHolder(
    binding: PlayerRelatedContentBinding,
    router: Router,
    private val onRelatedContentEvent: (PlayerUiEvent.RelatedContentEvent) -> Unit
) {
    private val coordinator = binding.relatedContentCoordinator
    private val container = binding.relatedContentContainer
    private val layoutManager = LinearLayoutManager(container.context, RecyclerView.HORIZONTAL, false)
    private val listView = binding.relatedList
    private val relateContentTitle = binding.relatedTitle
    private val behavior: BottomSheetBehavior<LinearLayout> =
        BottomSheetBehavior.from(container)
    private val snapHelper = GravitySnapHelper(Gravity.START)

    /**
     * Registers three card types. Each one sizes its view from a per-type column-count integer
     * resource, and every click goes through switchToContent.
     */
    private val adapter = createHorizontalCardsAdapter(router) {
        register(
            type = CardItem.Vertical::class.java,
            layoutRes = R.layout.item_vertical_card,
            onCreate = { view ->
                view.setWidthByColumnCount(R.integer.vertical_cards_in_related_content_count)
                VerticalCardViewHolder(view) {
                    switchToContent(it)
                }
            }
        )
        register(
            type = CardItem.Horizontal.Common::class.java,
            layoutRes = R.layout.item_horizontal_card,
            onCreate = { view ->
                view.setWidthByColumnCount(R.integer.horizontal_cards_in_related_content_count)
                HorizontalCardViewHolder(view) { switchToContent(it) }
            })
        register(
            type = CardItem.Horizontal.Playable::class.java,
            layoutRes = R.layout.item_horizontal_playable_card,
            onCreate = { view ->
                view.setWidthByColumnCount(R.integer.horizontal_cards_in_related_content_count)
                HorizontalPlayableCardViewHolder(view) { switchToContent(it) }
            })
    }

    /**
     * These cached values are the defaults for update's parameters, so callers can pass only what
     * changed. Until the first update they hold stub or empty values.
     */
    private var state: PlayerControllerState = PlayerControllerState.stub()
    private var controlsUiModeState: ControlsUiModeState? = null
    private var lastShownContent: PlayableContent? = null
    private var relatedContent: RelatedContentState = RelatedContentState.None
    private var isFullscreen: Boolean = false
    /**
     * Vertical shift from the gesture's first point to the sheet's top. Zero means no emulated
     * drag is in progress.
     */
    private var eventOffset = 0f

    init {
        listView.layoutManager = layoutManager
        listView.adapter = adapter
        SimpleItemDecorator.setTo(listView, listView.resources.getDimensionPixelSize(R.dimen.text_padding))

        listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on every scroll frame. Either position can be RecyclerView.NO_POSITION
                // (-1) when no item is fully visible.
                onRelatedContentEvent.invoke(
                    PlayerUiEvent.RelatedContentEvent.ScrolledToItem(
                        firstPosition = layoutManager.findFirstCompletelyVisibleItemPosition(),
                        lastPosition = layoutManager.findLastCompletelyVisibleItemPosition()
                    )
                )
            }
        })

        listView.addOnEndReachedListener {
            onRelatedContentEvent.invoke(PlayerUiEvent.RelatedContentEvent.ScrollNearToEnd)
        }

        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // slideOffset rises from 0 when collapsed to 1 when expanded, and anything above
                // 0.1 counts as expanded. So 0.05 reports Collapsed and 0.3 reports Expanded. This
                // can repeat the same event many times during one slide.
                if (slideOffset > 0.1) onRelatedContentEvent.invoke(PlayerUiEvent.RelatedContentEvent.Expanded) else onRelatedContentEvent.invoke(
                    PlayerUiEvent.RelatedContentEvent.Collapsed
                )
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging, settling, hidden and half-expanded states send nothing here; onSlide
                // covers motion in between.
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> onRelatedContentEvent.invoke(PlayerUiEvent.RelatedContentEvent.Expanded)
                    BottomSheetBehavior.STATE_COLLAPSED -> onRelatedContentEvent.invoke(PlayerUiEvent.RelatedContentEvent.Collapsed)
                }
            }
        })
        snapHelper.attachToRecyclerView(listView)
    }

    private fun switchToContent(item: CardItem) {
        val cardInfo = item.cardInfo
        // Program-event cards are forwarded only when their modification is CATCHUP. Cards of
        // every other content type are always forwarded.
        if (cardInfo.contentType != ContentType.PROGRAM_EVENTS || cardInfo.modification == CardInfo.Modification.CATCHUP) {
            onRelatedContentEvent.invoke(PlayerUiEvent.RelatedContentEvent.RelatedContentClick(item))
        }
    }

    private fun isControlsStateExpanded(state: ControlsUiModeState?): Boolean {
        // True only for the Controls mode with relatedExpanded set; null or any other mode gives
        // false.
        return (state as? ControlsUiModeState.Shown.WithOptions.Controls)?.relatedExpanded == true
    }

    // Copies the event to the coordinator, shifted vertically by the current drag offset.
    private fun dispatchToCoordinator(event: MotionEvent) {
        // The copy keeps x and moves y by eventOffset, so the touch lands where the sheet is. A
        // dispatch exception is logged and swallowed, so recycle still runs.
        val repackaged = MotionEvent.obtain(event).apply {
            setLocation(x, event.y + eventOffset)
        }
        try {
            coordinator.dispatchTouchEvent(repackaged)
        } catch (e: Exception) {
            Log.e(this@RelatedContentHolder, e)
        }
        repackaged.recycle()
    }

    fun finishDragEmulation() {
        // Acts only while an emulated drag is active. It sends a synthetic ACTION_CANCEL to end
        // the coordinator's gesture, then resets the offset so that the next emulation starts with
        // a fresh first event.
        if (eventOffset != 0f) {
            val time = System.currentTimeMillis()
            val cancel = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0f, 0f, 0)
            coordinator.dispatchTouchEvent(cancel)
            cancel.recycle()
            eventOffset = 0f
        }
    }

    // Forwards scroll gestures to the bottom sheet as if they were drags on it.
    fun emulateDragByScrollEvents(e1: MotionEvent, e2: MotionEvent): Boolean {
        // The offset is taken once per gesture. Example: with container.y 800 and e1.y 300 the
        // offset is 500, so e1 is delivered at 800 (the sheet's top) and a later e2 at 350 arrives
        // at 850. The method always returns true, consuming the scroll.
        if (eventOffset == 0f) {
            eventOffset = container.y - e1.y
            dispatchToCoordinator(e1)
        }
        dispatchToCoordinator(e2)
        return true
    }

    fun update(
        state: PlayerControllerState = this.state,
        controlsUiModeState: ControlsUiModeState? = this.controlsUiModeState,
        lastShownContent: PlayableContent? = this.lastShownContent,
        relatedContent: RelatedContentState = this.relatedContent,
        isFullscreen: Boolean = this.isFullscreen
    ) {
        if (relatedContent is RelatedContentState.Content) {
            // The list is skipped only when the related state is equal and the shown content has
            // the same identity.
            val alreadyShown = this.relatedContent == relatedContent && this.lastShownContent?.identity == lastShownContent?.identity
            if (!alreadyShown) {
                relateContentTitle.setTextOrHide(relatedContent.title)
                adapter.showItems(relatedContent.items)
                // Scrolling happens only when the shown content's identity changed. If the first
                // item is a placeholder, lastShownContent is not stored, so the same check and
                // scroll run again on the next update, once real items arrive.
                if (this.lastShownContent?.identity != lastShownContent?.identity) {
                    val firstItem = relatedContent.items.firstOrNull()
                    if (firstItem != null && !firstItem.isPlaceHolder()) {
                        this.lastShownContent = lastShownContent
                        // Cards are matched by resourceId against the content's id. With no match
                        // the index is -1 and no scroll happens. Offset 0 puts the item at the
                        // start edge, which fits the START snap gravity.
                        val index = relatedContent.items.indexOfFirst { it.cardInfo.resourceId == lastShownContent?.id }
                        if (index >= 0) {
                            println("[rel] found and scrolling to position $index")
                            layoutManager.scrollToPositionWithOffset(index, 0)
                        }
                    }
                }
            }
        }

        // The sheet shows only when all four conditions hold; advertising, hidden or option-less
        // controls, missing content or a non-fullscreen player hide it.
        val needsVisible =
            state !is PlayerControllerState.Advertising &&
                    controlsUiModeState is ControlsUiModeState.Shown.WithOptions.Controls &&
                    relatedContent is RelatedContentState.Content &&
                    isFullscreen
        // The sheet is collapsed when visibility is about to flip, when the controls are hidden,
        // or when the controls are not in related-expanded mode. Visibility is read before it is
        // set below, so the flip test compares old with new. A sheet that is dragging or settling
        // is left alone so a user's gesture is not cut off.
        if (((coordinator.visibility == View.VISIBLE) != needsVisible) ||
            controlsUiModeState is ControlsUiModeState.Hidden ||
            !isControlsStateExpanded(controlsUiModeState)
        ) {
            if (behavior.state != BottomSheetBehavior.STATE_DRAGGING && behavior.state != BottomSheetBehavior.STATE_SETTLING) {
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
            }
        }

        coordinator.visibility = if (needsVisible) View.VISIBLE else View.GONE

        // These are stored last, so the comparisons above see the previous values.
        // lastShownContent is not stored here; it is set only after a successful non-placeholder
        // refill.
        this.controlsUiModeState = controlsUiModeState
        this.state = state
        this.relatedContent = relatedContent
        this.isFullscreen = isFullscreen
    }
}

/**
 * Items that are not CardItem never count as placeholders.
 */
private fun WithId.isPlaceHolder(): Boolean = (this as? CardItem)?.cardInfo?.isPlaceHolder == true
