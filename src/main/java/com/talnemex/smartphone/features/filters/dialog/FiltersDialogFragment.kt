/*
 * Shows a full-screen Compose dialog where the user edits collection filters and then applies or
 * discards them. The edited CollectionFiltersItem lives in observable state, and filtersChanged
 * compares it with a baseline taken when the dialog opens and again after each apply. That flag
 * controls whether the floating button is shown and whether closing asks for confirmation. While
 * the fragment is resumed, each edit goes to the parent fragment's view model, and the
 * result-count preview it returns is drawn in the title. Applying hands the edited item to that
 * view model and then dismisses the dialog.
 */
package com.talnemex.smartphone.features.filters.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.core.AnimationConstants.DefaultDurationMillis
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.FabPosition
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.accompanist.themeadapter.material.MdcTheme
import com.talnemex.common.content.filters.dto.FilterOption
import com.talnemex.common.content.filters.items.CollectionFilter
import com.talnemex.common.content.filters.items.CollectionFiltersItem
import com.talnemex.common.dialog.AlertDialogState
import com.talnemex.common.dialog.ScreenDialogsHolder
import com.talnemex.common.features.filters.viewmodel.FilterableViewModel
import com.talnemex.common.utils.MayOfflineOrLoading
import com.talnemex.smartphone.R
import java.io.Serializable

/**
 * Create it through newInstance, because onCreate requires the serialized filters argument. The
 * parent is found only through parentFragment.
 */
class FiltersDialogFragment : AppCompatDialogFragment() {
    /**
     * This is null when the parent fragment does not implement FilterDialogParent. Every
     * view-model call then becomes a no-op through safe calls, so there is no preview count and
     * applying changes nothing.
     */
    private var parent: FilterDialogParent? = null
    /**
     * This is assigned in onCreate. onTryClose reads it, so onTryClose must not run before
     * onCreate.
     */
    private lateinit var dialogsHolder: ScreenDialogsHolder

    /**
     * This is Compose snapshot state. Replacing it recomposes the screen, re-evaluates
     * filtersChanged and makes the snapshotFlow in onCreate emit the new item.
     */
    internal var filtersListItem: CollectionFiltersItem by mutableStateOf(CollectionFiltersItem())
    /**
     * These two fields are the baseline. setInitialFilter sets them right after the argument is
     * read and again after each apply.
     */
    private var initialFiltersQuick: List<CollectionFilter.Quick>? by mutableStateOf(null)
    private var initialFiltersGroup: List<CollectionFilter.OptionsGroup>? by mutableStateOf(null)
    /**
     * The comparison uses list equality, not identity. For example, toggling a quick filter
     * produces a quickFilters list unequal to the baseline, which makes this true. Toggling it
     * back makes the lists equal again, which makes it false.
     */
    internal val filtersChanged: Boolean by derivedStateOf {
        initialFiltersQuick != filtersListItem.quickFilters || initialFiltersGroup != filtersListItem.groupFilters
    }

    /**
     * The initial value is Content(null), so no count is displayed until the view model emits one.
     */
    internal var previewCount: MayOfflineOrLoading<Int?>? by mutableStateOf(MayOfflineOrLoading.content(null))

    @OptIn(ExperimentalAnimationApi::class, ExperimentalLayoutApi::class)
    @Composable
    private fun FiltersScreen() {
        // The count is shown only while a non-null number is present or a load is running.
        // Content(null) and every other state hide it.
        val displayResult = remember {
            derivedStateOf {
                (previewCount as? MayOfflineOrLoading.Content)?.content != null ||
                    previewCount is MayOfflineOrLoading.Loading
            }
        }
        // The list and the floating button receive the same holder, which starts at 0.
        val fabHeightPx = remember { mutableIntStateOf(0) }
        Scaffold(
            topBar = {
                TopAppBar(
                    elevation = 0.dp,
                    title = {
                        FiltersScreenTitleContent(displayResult)
                    },
                    navigationIcon = {
                        FiltersScreenBackIcon()
                    },
                    actions = {
                        FiltersTopBarAction(this@FiltersDialogFragment)(this)
                    },
                    backgroundColor = Color.Transparent
                )
            },
            floatingActionButton = {
                androidx.compose.animation.AnimatedVisibility(
                    filtersChanged,
                    enter = fadeIn(tween(DefaultDurationMillis)),
                    exit = fadeOut(tween(DefaultDurationMillis))
                ) {
                    FiltersFabContent(fabHeightPx, this@FiltersDialogFragment)(this)
                }
            },
            floatingActionButtonPosition = FabPosition.Center,
            isFloatingActionButtonDocked = false
        ) { paddings ->
            ConstraintLayout(
                modifier = Modifier
                    .padding(paddings)
                    .fillMaxSize()
                    .padding(top = 8.dp),
                content = {
                    FiltersConstraintContent(fabHeightPx)
                },
            )
        }
    }

    @Composable
    private fun ConstraintLayoutScope.FiltersConstraintContent(fabHeightPx: MutableIntState) {
        // A group's body starts hidden when the group is linked, as GroupedFiltersContent assumes
        // for an id it does not find.
        val hash = rememberSaveable(stateSaver = Saver(FiltersHashSave, FiltersHashRestore)) {
            mutableStateOf<Map<String, Boolean>?>(
                filtersListItem.groupFilters.associateBy(OptionsGroupIdSelector) { filtersListItem.isLinked(it) }
            )
        }
        val marginSmall = dimensionResource(R.dimen.margin_small)
        val marginDefault = dimensionResource(R.dimen.margin_default)
        LazyColumn(modifier = Modifier.constrainAs(createRef(), FillParentHeightConstraints).fillMaxWidth()) {
            GroupedFiltersContent(this@FiltersDialogFragment, marginSmall, marginDefault, hash, fabHeightPx)(this)
        }
    }

    @Composable
    private fun ClearSelectionButton(onClearSelectionClick: () -> Unit) {
        // The clip comes before clickable so the ripple stays inside the rounded shape. The
        // padding after clickable enlarges the touch area around the text.
        Text(
            text = stringResource(R.string.clear),
            modifier = Modifier
                .clip(RoundedCornerShape(8.dp))
                .clickable(onClick = clearSelectionClickAction(onClearSelectionClick))
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = MaterialTheme.colors.primary,
            style = MaterialTheme.typography.button
        )
    }

    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    private fun GroupHeader(
        group: CollectionFilter.OptionsGroup,
        hiddenBody: Boolean,
        onArrowClick: () -> Unit,
        onClearSelectionClick: () -> Unit
    ) {
        // The arrow points down, at 0 degrees, while the body is hidden, and up, at 180 degrees,
        // while it is shown. It turns between the two over the default duration.
        val animatedArrowRot by animateFloatAsState(
            targetValue = if (hiddenBody) 0f else 180f,
            animationSpec = tween(DefaultDurationMillis)
        )
        // The whole row toggles the body, not just the arrow. Clipping before clickable keeps the
        // ripple inside the 25% rounded corners.
        Row(
            modifier = Modifier
                .padding(start = 16.dp, end = 16.dp, bottom = 4.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(25))
                .clickable { onArrowClick() },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = group.name,
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 10.dp),
                style = MaterialTheme.typography.body2,
                fontWeight = FontWeight.Bold
            )
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The clear action appears only while the group has at least one selected option.
                AnimatedVisibility(group.selectedOptions.isNotEmpty()) {
                    ClearSelectionButton(onClearSelectionClick)
                }
                Image(
                    imageVector = Icons.Rounded.ExpandMore,
                    modifier = Modifier
                        .rotate(animatedArrowRot)
                        .padding(
                            top = 8.dp,
                            bottom = 8.dp,
                            start = 4.dp,
                            end = 4.dp
                        )
                        .size(20.dp),
                    colorFilter = ColorFilter.tint(color = MaterialTheme.colors.onBackground),
                    contentDescription = null
                )
            }
        }
    }

    /**
     * A group drawn this way has a header followed by a collapsible flow of options.
     */
    @Composable
    internal fun OptionsGroupBody(
        group: CollectionFilter.OptionsGroup,
        hiddenBody: Boolean,
        crossAxisSpacing: Dp = with(LocalDensity.current) {
            // getDimension returns pixels, and toDp divides that value by the screen density. For
            // example, 16 px at density 2 gives 8 dp.
            resources.getDimension(R.dimen.margin_small).toDp()
        },
        onOptionSelected: (FilterOption) -> Unit,
        onClearSelectionClick: () -> Unit,
        onHideBodyClick: () -> Unit,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            GroupHeader(group, hiddenBody, onHideBodyClick, onClearSelectionClick)
            AnimatedVisibility(!hiddenBody) {
                OptionsGroupFlowContent(crossAxisSpacing, group, onOptionSelected)
            }
        }
    }

    @OptIn(ExperimentalAnimationApi::class)
    @Composable
    internal fun OptionsGroupedGroupBody(
        group: CollectionFilter.OptionsGroup,
        hiddenBody: Boolean,
        onOptionSelected: (FilterOption) -> Unit,
        onClearSelectionClick: () -> Unit,
        onHideBodyClick: () -> Unit,
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            GroupHeader(group, hiddenBody, onHideBodyClick, onClearSelectionClick)
            AnimatedVisibility(!hiddenBody) {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) { optionsRowItems(group, onOptionSelected) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AppTheme)

        // A missing argument, or one that is not a CollectionFiltersItem, throws. This also covers
        // newInstance receiving an item that is not Serializable, since null is stored in that
        // case.
        filtersListItem = (requireArguments().getSerializable(STATE_KEY) as? CollectionFiltersItem)
            ?: throw IllegalArgumentException()
        // This must run after the argument is read so that filtersChanged starts out false.
        setInitialFilter()
        parent = parentFragment as? FilterDialogParent
        dialogsHolder = ScreenDialogsHolder(requireActivity(), this)
        // Collection suspends while the fragment is not resumed. The snapshotFlow emits again
        // whenever filtersListItem changes, and each new count is requested
        // from the view model.
        lifecycleScope.launchWhenResumed {
            parent?.filterableVM?.let { filterableVM ->
                filterableVM.intermediateFilters?.let { filtersListItem = it }
                filterableVM.previewFilterResultCount(
                    snapshotFlow { filtersListItem }
                )
                    .collect {
                        previewCount = it
                    }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The dialog is cancelable, but the key listener below consumes every back release, so
        // back closes it only through onTryClose.
        setCancelable(true)
        // Back press asks for confirmation when there are unapplied changes
        dialog?.setOnKeyListener { _, keyCode, event ->
            val consumed: Boolean
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Consuming the release keeps the dialog's own back handling, which runs when the
                // key is released, from cancelling the dialog behind the confirmation.
                if (event.action != KeyEvent.ACTION_DOWN) {
                    consumed = true
                } else {
                    consumed = onTryClose()
                }
            } else {
                consumed = false
            }
            consumed
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The composition is disposed with the view's lifecycle rather than the fragment's, so a
        // new view gets a fresh composition.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnLifecycleDestroyed(
                    viewLifecycleOwner
                )
            )
            setContent {
                MdcTheme {
                    FiltersScreen()
                }
            }
        }
    }

    /**
     * This returns false when a confirmation alert is shown, so the dialog stays open until the
     * user answers. It returns true when there is nothing to confirm and it dismisses right away.
     */
    internal fun onTryClose(): Boolean {
        if (filtersChanged) {
            val message = getString(R.string.filter_dialog_message)
            val positiveButton = getString(R.string.filter_dialog_positive)
            val negativeButton = getString(R.string.filter_dialog_negative)

            dialogsHolder.showAlertByState(AlertDialogState(
                message = message,
                positiveButtonText = positiveButton,
                negativeButtonText = negativeButton,
                onResult = {
                when (it) {
                    AlertDialogState.Result.POSITIVE -> {
                        // onApply stores the filters and resets the baseline before the dialog
                        // closes.
                        onApply()
                        dismiss()
                    }

                    AlertDialogState.Result.NEGATIVE -> {
                        dismiss()
                    }

                    else -> {}
                }
                parent?.filterableVM?.intermediateFilters = null
            })
            )
            return false
        } else {
            dismiss()
        }
        return true
    }

    /**
     * The view model receives the current item, and the baseline then moves to that item, so
     * filtersChanged turns false. This happens before dismissal.
     */
    internal fun onApply() {
        parent?.filterableVM?.applyFiltersItem(filtersListItem)
        setInitialFilter()
        dismiss()
    }

    private fun setInitialFilter() {
        initialFiltersQuick = filtersListItem.quickFilters
        initialFiltersGroup = filtersListItem.groupFilters
    }

    companion object {
        private const val STATE_KEY = "state_key"

        /**
         * The item travels in the arguments Bundle, which lets it be recovered after recreation.
         */
        fun newInstance(filtersItem: CollectionFiltersItem) = FiltersDialogFragment().apply {
            arguments = Bundle().apply {
                putSerializable(STATE_KEY, filtersItem as? Serializable)
            }
        }
    }

    /**
     * The parent fragment implements this interface, and it supplies the view model that the
     * dialog reads counts from and applies filters to.
     */
    interface FilterDialogParent {
        val fragment: Fragment
        val filterableVM: FilterableViewModel?
        val isFiltersShown: MutableState<Boolean>
        /**
         * The default implementation fills the given ComposeView with setupFiltersContent.
         */
        fun setupFilters(filterPlaceholder: ComposeView) {
            filterPlaceholder.setContent {
                setupFiltersContent()
            }
        }
    }
}
