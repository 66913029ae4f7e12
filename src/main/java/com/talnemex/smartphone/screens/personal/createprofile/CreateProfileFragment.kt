/*
 * Collects a profile name and submits it by passing the view model's createProfile to
 * runWithPinCheck, from either the keyboard Done action or the submit button. The input is two-way
 * bound to data.name, and three collectors react to view model flows: a success event goes back,
 * the name decides whether the submit button is visible, and nameError sets the input layout's
 * error.
 */
package com.talnemex.smartphone.screens.personal.createprofile

import android.os.Bundle
import android.os.SystemClock
import android.view.inputmethod.EditorInfo
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import com.talnemex.common.users.security.PinManager
import com.talnemex.kotlin.extensions.view.showKeyboard
import com.talnemex.smartphone.databinding.FragmentCreateProfileBinding
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.common.runWithPinCheck
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CreateProfileFragment :
    FragmentWithTwoWayBinding<FragmentCreateProfileBinding, CreateProfileViewModel>(
        FragmentCreateProfileBinding::inflate,
        CreateProfileViewModel::class,
        { CreateProfileViewModel() }
    ) {

    override val toolbar: Toolbar
        get() = binding.createProfileToolbar

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // Returning true marks Done as handled; other actions return false so default handling
        // still runs. This path has no tap throttle.
        binding.createProfileInputText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                runWithPinCheck(PinManager.PinCheckReason.CreateProfile) { data.createProfile() }
                true
            } else {
                false
            }
        }
        binding.createProfileInputText.showKeyboard()
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()

        bindTo(binding.createProfileInputText, data.name)

        // Taps within 400 ms of the last accepted one are ignored
        var lastClickTime = 0L
        // lastClickTime starts at 0, so the first tap is accepted. Example: a tap accepted at 1000
        // ms means a tap at 1300 ms is dropped (300 < 400), while one at 1400 ms is accepted.
        binding.createProfileSubmit.setOnClickListener {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            if (elapsedRealtime - lastClickTime < 400L) return@setOnClickListener
            lastClickTime = SystemClock.elapsedRealtime()
            runWithPinCheck(PinManager.PinCheckReason.CreateProfile) { data.createProfile() }
        }

        viewScope.launch {
            // flowWithLifecycle collects only while the view is at least RESUMED and restarts
            // collection on each resume.
            data.eventSuccess.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                goBack()
            }
        }
        viewScope.launch {
            // A name of only spaces hides the button.
            data.name.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { name ->
                binding.createProfileSubmit.isVisible = name.trim().isNotBlank()
            }
        }
        viewScope.launch {
            // A blank error is turned into null, which clears the shown error.
            data.nameError.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { error ->
                binding.createProfileInputLayout.error = if (error.isBlank()) null else error
            }
        }
    }

}
