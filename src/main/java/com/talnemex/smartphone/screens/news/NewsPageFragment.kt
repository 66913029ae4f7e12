/*
 * Shows one news item as a Compose screen whose view model is built from navigation arguments and
 * the root Toothpick scope. The subscribe flows and the age-restriction watcher both write the
 * single dialogState. Screen reads it to wrap News in a CustomDialog, so whichever writer sets it
 * last decides the dialog shown. On each start the news item is registered with the activity's
 * player destination watcher.
 */
package com.talnemex.smartphone.screens.news

import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.talnemex.common.content.ContentIdentity
import com.talnemex.common.content.base.WithEulaAcceptance
import com.talnemex.common.content.news.NewsPageViewModel
import com.talnemex.common.content.payments.base.ISubscribeHandler
import com.talnemex.smartphone.R
import com.talnemex.smartphone.screens.base.ComposeFragment
import com.talnemex.smartphone.screens.channelDetails.IEulaAcceptanceFragment
import com.talnemex.smartphone.screens.common.CustomDialog
import com.talnemex.smartphone.screens.common.DialogUiState
import com.talnemex.smartphone.screens.main.MainActivity
import com.talnemex.smartphone.screens.payments.base.ISubscribeFragment
import com.talnemex.smartphone.util.ageRestrictionWatcher
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import toothpick.ktp.KTP

class NewsPageFragment : ComposeFragment<NewsPageViewModel>(
    NewsPageViewModel::class,
    { bundle ->
        val params = NewsPageFragmentArgs.fromBundle(bundle)
        /**
         * Arguments come from NewsPageFragmentArgs.fromBundle, which throws when id is absent or
         * null; autoplay falls back to false.
         */
        NewsPageViewModel(
            KTP.openRootScope(),
            params.id,
            params.autoplay
        )
    },
    false,
    true,
    false
), ISubscribeFragment, IEulaAcceptanceFragment {

    // Null means no dialog is shown; any non-null value set here recomposes Screen with that
    // dialog.
    private val dialogState: MutableState<DialogUiState?> = mutableStateOf(null)
    // Both interface properties return the same view model, so subscribe and EULA handling act on
    // one instance.
    override val subscribeHandler: ISubscribeHandler
        get() = data

    override val eulaViewModel: WithEulaAcceptance
        get() = data

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        // Run on every new view lifecycle, so collection restarts whenever the view is recreated.
        collectSubscribeFlows(
            setDialogState = { this.dialogState.value = it }
        )
        collectEulaFlows()
    }

    @Composable
    override fun ScaffoldDelegate() {
        Scaffold()
    }

    @Composable
    override fun Screen(scaffoldState: ScaffoldState) {
        CustomDialog(dialogState.value) {
            News(data)
        }
    }

    // The destination registration runs on every start, whether or not isActive is true.
    override fun onStart(isActive: Boolean) {
        super.onStart(isActive)

        (activity as? MainActivity)?.playerContentDestinationsWatcher?.registerCurrentDestinationWithContent(
            destinationId = R.id.destinationNewsPageFragment,
            content = listOf(ContentIdentity.news(data.id))
        )

        if (isActive) {
            // Only started when isActive is true; mapNotNull drops content emissions whose
            // availability is null, so the watcher sees only known availability.
            ageRestrictionWatcher(
                watchAvailabilityFlow = data.stateHandler.contentFlow.mapNotNull { it.availability },
                handler = data,
                setDialogState = { dialogState.value = it }
            )
        }
    }
}
