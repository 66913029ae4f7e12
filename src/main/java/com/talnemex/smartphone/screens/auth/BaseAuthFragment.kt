/*
 * Base class for auth screens that routes the system back button and the toolbar Up item through
 * one choice: go back at once or, when a subclass sets shouldShowGoBackDialog to true, first show
 * the confirmation dialog. The dialog's OK comes back through onBackPressConfirmed, which
 * dismisses the dialog and then goes back.
 */
package com.talnemex.smartphone.screens.auth

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.lifecycle.ViewModel
import androidx.viewbinding.ViewBinding
import com.talnemex.mvvm.base.MvvmBaseFragment
import com.talnemex.smartphone.screens.base.goBack
import com.talnemex.smartphone.util.view.showDialog
import kotlin.reflect.KClass

abstract class BaseAuthFragment<T : ViewBinding, V : ViewModel>(
    createViewBinding: (LayoutInflater, ViewGroup, Boolean) -> T,
    dataClass: KClass<V>,
    createViewModel: MvvmBaseFragment<T, V>.(Bundle) -> V
) : FragmentWithTwoWayBinding<T, V>(createViewBinding, dataClass, createViewModel),
    AreYouSureGoBackDialogFragment.OnDialogResult {

    open val shouldShowGoBackDialog = false

    override fun initializeView(savedInstanceState: Bundle?) {
        super.initializeView(savedInstanceState)
        // Passing this as lifecycle owner makes the callback active only while the fragment is
        // started and removes it when the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this) {
            showDialogOrGoBack()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                showDialogOrGoBack()
                true
            }
            else -> false
        }
    }

    override fun onBackPressConfirmed(fragment: AreYouSureGoBackDialogFragment) {
        fragment.dismiss()
        goBack()
    }

    private fun showDialogOrGoBack() {
        if (shouldShowGoBackDialog) {
            showDialog(AreYouSureGoBackDialogFragment.newInstance(), "TAG_ARE_YOU_SURE")
        } else {
            goBack()
        }
    }
}
