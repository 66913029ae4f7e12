/*
 * Edits a user profile's name, avatar, kid flag and age restriction, with save and delete actions
 * that each pass a PIN check first. initializeView wires the click handlers, and
 * onViewLifecycleCreated binds view-model state to the widgets and collects one-off events only
 * while the screen is resumed. Each kid-flag value rebuilds the age chooser and replaces its
 * earlier collector. The avatar picker and the delete confirmation dialog report back through the
 * two callback interfaces, which write into the same view model. After a successful submit the
 * screen may offer to create a PIN before leaving.
 */
package com.talnemex.smartphone.screens.personal.edit.profile

import android.os.Bundle
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.google.android.material.snackbar.Snackbar
import com.talnemex.common.features.viewmodels.personal.EditProfileViewModel
import com.talnemex.common.users.profiles.items.AvatarItem
import com.talnemex.common.users.profiles.items.ContentAgeRestriction
import com.talnemex.common.users.security.PinManager
import com.talnemex.kotlin.extensions.view.string
import com.talnemex.smartphone.R
import com.talnemex.smartphone.databinding.FragmentEditProfileBinding
import com.talnemex.smartphone.screens.auth.FragmentWithTwoWayBinding
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.screens.common.ConfirmActionDialogFragment
import com.talnemex.smartphone.screens.common.ErrorDialogFragment
import com.talnemex.smartphone.screens.common.runWithPinCheck
import com.talnemex.smartphone.screens.common.runWithWarningIfNeed
import com.talnemex.smartphone.screens.personal.security.pin.PinTarget
import com.talnemex.smartphone.util.view.showDialog
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The view model is built from the profile passed in the navigation arguments bundle.
 */
class EditProfileFragment :
    FragmentWithTwoWayBinding<FragmentEditProfileBinding, EditProfileViewModel>(
        FragmentEditProfileBinding::inflate,
        EditProfileViewModel::class,
        { bundle -> EditProfileViewModel(EditProfileFragmentArgs.fromBundle(bundle).profile) }
    ),
    SelectAvatarDialogFragment.OnDialogResult,
    ConfirmActionDialogFragment.OnDialogResult {

    override val toolbar: Toolbar
        get() = binding.editProfileToolbar

    override val loading: StateFlow<Boolean>
        get() = data.loading

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)

        with(binding) {
            toolbar.title = ""

            // A null profile makes the click do nothing; otherwise save is the block handed to the
            // PIN check, with the current profile as the reason.
            fun onSubmitClicked() {
                data.profile.value?.let { profile ->
                    runWithPinCheck(PinManager.PinCheckReason.EditProfile(profile)) {
                        data.save()
                    }
                }
            }

            // Both submit buttons share one handler; the deleteEnabled collector below keeps
            // exactly one of them visible.
            editProfileSubmit.setOnClickWithDoubleCheck { onSubmitClicked() }
            editProfileSubmitOutlined.setOnClickWithDoubleCheck { onSubmitClicked() }
            editProfileDelete.setOnClickWithDoubleCheck {
                runWithPinCheck(PinManager.PinCheckReason.DeleteProfile) {
                    // With no profile the name is empty, but the confirmation title is still
                    // formatted and shown.
                    val name = data.profile.value?.nameOrUsername.orEmpty()
                    val title = string(R.string.delete_confirmation_title, name)
                    showDialog(ConfirmActionDialogFragment.newInstance(title = title, message = ""), "TAG_CONFIRM")
                }
            }

            editProfileSelectAvatar.setOnClickWithDoubleCheck {
                showDialog(SelectAvatarDialogFragment.newInstance(), "TAG_SELECT_AVATAR")
            }
        }
    }

    override fun onViewLifecycleCreated() {
        super.onViewLifecycleCreated()
        with(binding) {
            val name = data.name

            // Text is set only when it differs, because setText would fire the watcher below and
            // move the cursor; together with the watcher's own check this stops the two-way
            // binding from echoing forever.
            val setNameText: (CharSequence?) -> Unit = { text ->
                if (editProfileNameText.text?.toString() != text?.toString()) {
                    editProfileNameText.setText(text)
                }
            }

            val nameTextWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable?) {
                    val newText = s?.toString().orEmpty()
                    if (name.value?.toString() != newText) {
                        name.value = newText
                    }
                }

            }

            // The initial text is set before the watcher is attached, so filling the field does
            // not write back into the view model.
            setNameText(name.value)
            editProfileNameText.addTextChangedListener(nameTextWatcher)

            viewScope.launch {
                name.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { setNameText(it) }
            }

            // The block stores the new flag and rebuilds the age chooser; this is the only caller
            // of bindAgeRangeChooser.
            editProfileKidsProfile.bindTo(data.kidProfile) {
                data.kidProfile.value = it
                bindAgeRangeChooser(it)
            }

            viewScope.launch {
                data.eventUnauthorized.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                    val action = EditProfileFragmentDirections.actionSignIn()
                    findNavController().navigate(action)
                }
            }

            // An Error result shows a dialog and keeps the user on this screen; every other result
            // shows a Snackbar and leaves, except a Submit when the view model asks for a PIN.
            viewScope.launch {
                data.eventActionResult.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { result ->
                    when (result) {
                        is EditProfileViewModel.Action.Error -> showDialog(
                            ErrorDialogFragment.newInstance(result.message),
                            "TAG_ERROR",
                        )

                        else -> {
                            view?.let { Snackbar.make(it, string(R.string.completed), Snackbar.LENGTH_SHORT).show() }

                            if (result is EditProfileViewModel.Action.Submit && data.needAskForPin()) {
                                // A true callback value leaves the screen; false opens PIN
                                // creation and pops this destination inclusively, so going back
                                // from the PIN screen skips the edit form.
                                composeView.runWithWarningIfNeed(
                                    title = R.string.create_pin_code,
                                    body = R.string.set_pin_suggestion_message,
                                    positive = R.string.create,
                                    negative = R.string.not_now,
                                    key = "PIN_CODE_CREATE",
                                    resources = resources,
                                    rejectBlock = { goBack() },
                                ) { isCreatePinCodeAsked ->
                                    if (isCreatePinCodeAsked) {
                                        goBack()
                                    } else {
                                        findNavController().navigate(
                                            EditProfileFragmentDirections.actionProfileEditToPin(PinTarget.TARGET_CREATE),
                                            NavOptions.Builder()
                                                .setPopUpTo(R.id.destinationEditProfile, true, false)
                                                .build(),
                                        )
                                    }
                                }
                            } else {
                                goBack()
                            }
                        }
                    }
                }
            }

            viewScope.launch {
                // The submit buttons are enabled only while the profile differs from what was
                // loaded.
                data.profileChanged.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { isChanged ->
                    editProfileSubmit.isEnabled = isChanged
                    editProfileSubmitOutlined.isEnabled = isChanged
                }
            }

            viewScope.launch {
                // true shows delete and the outlined submit; false shows only the filled submit.
                data.deleteEnabled.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { isEnabled ->
                    editProfileDelete.visibility = if (isEnabled) View.VISIBLE else View.GONE
                    editProfileSubmit.visibility = if (!isEnabled) View.VISIBLE else View.GONE
                    editProfileSubmitOutlined.visibility = if (!isEnabled) View.GONE else View.VISIBLE
                }
            }

            viewScope.launch {
                data.avatar.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest { avatar ->
                    avatar?.let { editProfileCurrentAvatar.setAvatar(it) }
                }
            }
        }
    }

    // Holds the age-restriction collector so each rebuild cancels the previous one instead of
    // stacking collectors.
    private var ageLimitJob: Job? = null

    private fun bindAgeRangeChooser(isKidProfile: Boolean) {
        with(binding) {
            // mapNotNull drops options without a display string, so the list can be shorter than
            // the four fixed positions used below.
            val names = data.getAgeRestrictionOptions().mapNotNull { it.getDisplayString(activity) }
            val limit = data.ageRestrictions

            // The index of the appended empty item. With four names the adapter holds five items,
            // getCount reports four, and index 4 is the blank.
            val limitPosition = names.size

            // With no activity attached the spinner gets no adapter.
            editProfileAgeRestrictionChooser.adapter =
                activity?.let { activity ->
                    object : ArrayAdapter<String>(
                        activity,
                        android.R.layout.simple_spinner_dropdown_item,
                        names + "",
                    ) {
                        // The trailing empty item is shown only as the "nothing selected" state
                        override fun getCount(): Int = limitPosition
                    }
                }

            fun bindNameToCurrentElement(restriction: ContentAgeRestriction?) {
                // Maps each restriction to a fixed index; null or any other value falls back to
                // the blank. TEENS gives 2, null gives limitPosition, and getOrNull then clears
                // the text.
                val position = when (restriction) {
                    ContentAgeRestriction.LITTLE_KIDS -> 0
                    ContentAgeRestriction.OLDER_KIDS -> 1
                    ContentAgeRestriction.TEENS -> 2
                    ContentAgeRestriction.ADULT -> 3
                    else -> -1
                }.takeIf { it >= 0 } ?: limitPosition
                editProfileAgeRestrictionChooser.setSelection(position)
                // The view is nullable in the binding, so this line does nothing in layouts
                // without it.
                editProfileAgeRestrictionText?.setText(names.getOrNull(position))
            }

            bindNameToCurrentElement(limit.value)

            editProfileAgeRestrictionChooser.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The inverse of the mapping above: the blank or any index past it stores
                    // null. Writing here makes the limit collector echo the value back through
                    // bindNameToCurrentElement.
                    data.ageRestrictions.value = when (if (position >= limitPosition) -1 else position) {
                        0 -> ContentAgeRestriction.LITTLE_KIDS
                        1 -> ContentAgeRestriction.OLDER_KIDS
                        2 -> ContentAgeRestriction.TEENS
                        3 -> ContentAgeRestriction.ADULT
                        else -> null
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) = Unit
            }

            ageLimitJob?.cancel()
            ageLimitJob = viewScope.launch {
                limit.flowWithLifecycle(lifecycle, Lifecycle.State.RESUMED).collectLatest {
                    bindNameToCurrentElement(it)
                }
            }

            // Sizes the dropdown once, after the next layout of the chooser's container.
            addEditProfileAgeRestrictionLayoutChangeListener()
        }
    }

    // The dialog is dismissed before the avatar is stored, and the avatar collector then updates
    // the picture.
    override fun onAvatarSelected(dialog: SelectAvatarDialogFragment, avatar: AvatarItem) {
        dialog.dismiss()
        data.avatar.value = avatar
    }

    // The position argument is ignored; confirming always dismisses the dialog and deletes the
    // profile.
    override fun onActionConfirmed(dialog: ConfirmActionDialogFragment, position: Int?) {
        dialog.dismiss()
        data.delete()
    }

    // One-shot listener: it places the dropdown just below the container and matches its width,
    // then removes itself. A layout from top 100 to bottom 160 gives an offset of 60.
    private val layoutListener = View.OnLayoutChangeListener { _, left, top, right, bottom, _, _, _, _ ->
        binding.editProfileAgeRestrictionChooser.apply {
            dropDownVerticalOffset = bottom - top
            dropDownWidth = right - left
        }
        removeEditProfileAgeRestrictionLayoutChangeListener()
    }

    private fun addEditProfileAgeRestrictionLayoutChangeListener() {
        // Removing first ensures repeated rebuilds leave at most one registration.
        removeEditProfileAgeRestrictionLayoutChangeListener()
        binding.editProfileAgeRestrictionLayout.addOnLayoutChangeListener(layoutListener)
    }

    private fun removeEditProfileAgeRestrictionLayoutChangeListener() {
        binding.editProfileAgeRestrictionLayout.removeOnLayoutChangeListener(layoutListener)
    }

    // Ignores clicks that come within 400 ms of the previously handled one
    private inline fun View.setOnClickWithDoubleCheck(crossinline onClick: (View) -> Unit) {
        // Each view keeps its own timer, and it moves only on handled clicks. Clicks at 10000,
        // 10300 and 10500 ms run the first, drop the second and run the third, since 10500 is 500
        // ms after the last handled one.
        var lastClickTime = 0L
        setOnClickListener { view ->
            if (SystemClock.elapsedRealtime() - lastClickTime < 400L) {
                return@setOnClickListener
            }
            lastClickTime = SystemClock.elapsedRealtime()
            onClick(view)
        }
    }
}
