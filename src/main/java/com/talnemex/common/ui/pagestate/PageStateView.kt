/*
 * Switches a container between loading, message-with-button and content views according to a
 * stream of page states. The three state views come from an inflated layout, and every other
 * direct child is treated as page content and shown only in the Content state. Binding renders the
 * current state at once, then collects new states while the owner is resumed and asks for fresh
 * data each time it resumes. The action button's click is routed by its current text, which the
 * error handlers set, to either the sign-in callback or a data reload.
 */
package com.talnemex.common.ui.pagestate

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.talnemex.common.R
import com.talnemex.kotlin.extensions.view.string
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class PageStateView
@JvmOverloads
constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /*
    Need special ignoring these views when updating content's visibility
     */
    private val loading: ProgressBar
    private val label: TextView
    internal val actionButton: Button

    init {
        // Inflating with this view as root attaches the layout here, so the three ids below are
        // looked up among this view's own descendants.
        View.inflate(context, R.layout.view_page_state, this)
        loading = findViewById(R.id.pageStateLoading)
        label = findViewById(R.id.pageStateLabel)
        actionButton = findViewById(R.id.pageStateActionButton)
    }

    // Uses GONE rather than INVISIBLE, so hidden content takes no layout space.
    private fun setContentVisibility(visible: Boolean) {
        (0 until childCount)
                .map { index -> getChildAt(index) }
                .filter { view -> view != loading && view != label && view != actionButton }
                .forEach { view -> view.visibility = if (visible) View.VISIBLE else View.GONE }
    }

    fun <T> bindToLifecycle(lifecycleOwner: LifecycleOwner,
                            stateHandler: PageStateHandler<T>,
                            actionEvent: (() -> Unit)? = null) {
        // Passes the handler's reload function and its state flow to the general overload.
        bindToLifecycle(
                lifecycleOwner,
                stateHandler::collectStateIfNeeded,
                stateHandler.pageStateFlow,
                actionEvent
        )
    }

    fun <T> bindToLifecycle(lifecycleOwner: LifecycleOwner,
                            collectStateIfNeeded: suspend () -> Unit,
                            stateFlow: StateFlow<PageState<T>>,
                            actionEvent: (() -> Unit)?) {

        // The state returned by onObsoleteVersion, not the raw one, decides which internal handler
        // redraws the views.
        val onStateChanged: (PageState<T>) -> PageState<T> = { state ->
            state
                .onObsoleteVersion()
                .also {
                    if (it is PageState.Loading) internalOnLoading()
                    if (it is PageState.Unauthorized) internalOnUnauthorized()
                    if (it is PageState.Offline) internalOnOffline()
                    if (it is PageState.Empty) internalOnEmpty()
                    if (it is PageState.Content) internalOnSuccess()
                    if (it is PageState.Error) internalOnError(it.message)
                }
        }

        bindButton(lifecycleOwner.lifecycleScope, actionEvent, collectStateIfNeeded)

        // Draws the current value right away, so the view is not blank before the owner first
        // reaches RESUMED.
        onStateChanged(stateFlow.value)

        lifecycleOwner.lifecycleScope.apply {
            // launchWhenResumed suspends collection while below RESUMED, and collectLatest drops
            // an unfinished handler once a newer state arrives.
            launchWhenResumed { stateFlow.collectLatest { onStateChanged(it) } }
            // repeatOnLifecycle runs the reload every time the owner enters RESUMED and cancels it
            // when the owner drops below that state.
            launch { lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { collectStateIfNeeded() } }
        }
    }

    private fun bindButton(scope: LifecycleCoroutineScope,
                           actionEvent: (() -> Unit)?,
                           collectStateIfNeeded: suspend () -> Unit) {
        actionButton.setOnClickListener(object : View.OnClickListener {
            private var shareClickTime: Long = 0

            override fun onClick(view: View) {
                // Ignores clicks within 400 ms of the last accepted one; for example, clicks at
                // 1000 and 1300 ms accept only the first, while a click at 1450 ms is accepted.
                if (SystemClock.elapsedRealtime() - shareClickTime < 400) return
                shareClickTime = SystemClock.elapsedRealtime()
                // The action is picked by comparing the trimmed button text, ignoring case, with
                // the localized sign-in and retry strings; any other text does nothing.
                val buttonText = actionButton.text.toString().trim()
                val signIn = string(R.string.sign_in).trim()
                val retry = string(R.string.retry).trim()
                if (buttonText.equals(signIn, true)) {
                    actionEvent?.invoke()
                } else if (buttonText.equals(retry, true)) {
                    // Reloads only once the owner is resumed, so a click made while paused waits.
                    scope.launchWhenResumed { collectStateIfNeeded() }
                }
            }
        })
    }


    // The retry text makes a click reload the data.
    private fun internalOnOffline() {
        internalOnError(
                string(R.string.no_connection_to_internet_check_network),
                string(R.string.retry)
        )
    }

    // The sign-in text makes a click call actionEvent, which does nothing if it is null.
    private fun internalOnUnauthorized() {
        internalOnError(
                string(R.string.authorization_required),
                string(R.string.sign_in)
        )
    }

    private fun internalOnEmpty() {
        // An empty page shows only the message, with no button to act on.
        label.text = string(R.string.page_empty)

        loading.visibility = View.GONE
        label.visibility = View.VISIBLE
        actionButton.visibility = View.GONE
        setContentVisibility(false)
    }


    // When called without arguments, this shows a generic server error with a retry button.
    private fun internalOnError(msg: String = string(R.string.unknown_server_error),
                                buttonText: String = string(R.string.retry)) {
        label.text = msg
        actionButton.text = buttonText

        loading.visibility = View.GONE
        label.visibility = View.VISIBLE
        actionButton.visibility = View.VISIBLE
        setContentVisibility(false)
    }

    private fun internalOnLoading() {
        loading.visibility = View.VISIBLE
        label.visibility = View.GONE
        actionButton.visibility = View.GONE
        setContentVisibility(false)
    }

    private fun internalOnSuccess() {
        loading.visibility = View.GONE
        label.visibility = View.GONE
        actionButton.visibility = View.GONE
        setContentVisibility(true)
    }
}
