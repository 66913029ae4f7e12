/*
 * Base fragment that pairs a view binding with a ViewModel and can keep the inflated view across
 * detach and attach. onCreateView decides whether to inflate a new binding or return the old root,
 * and records that choice in needInitView. onActivityCreated then fetches the ViewModel through
 * ViewModelFactory and runs initializeView only for a new binding, but calls
 * onViewLifecycleCreated every time. recreateView and orientation changes force the next
 * onCreateView to inflate afresh.
 */
package com.talnemex.mvvm.base

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.coroutineScope
import androidx.viewbinding.ViewBinding
import com.talnemex.mvvm.factory.ViewModelFactory
import com.talnemex.utils.Log
import kotlin.reflect.KClass

abstract class MvvmBaseFragment<T : ViewBinding, V : ViewModel>(
    private val dataClass: KClass<V>,
    private val createViewModel: (MvvmBaseFragment<T, V>.(Bundle) -> V)? = null,
    private val createViewBinding: (LayoutInflater, ViewGroup?, Boolean) -> T,
    private val reuseExistingView: Boolean = true,
    private val recreateOnConfigurationChanged: Boolean = false
) : Fragment() {

    lateinit var binding: T
        private set

    lateinit var data: V
        private set

    lateinit var viewScope: LifecycleCoroutineScope
        private set

    private var isFirstTime = true
    private var needInitView = false
    private var forceRecreate = false
    private var lastOrientation = 0

    final override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val orientation = resources.configuration.orientation
        // Inflate anew when no binding exists yet, reuse is off, recreateView asked for it, or
        // orientation changed under recreateOnConfigurationChanged; otherwise the previous
        // binding's root is returned again.
        needInitView = !::binding.isInitialized
                || !reuseExistingView
                || forceRecreate
                || (recreateOnConfigurationChanged && orientation != lastOrientation)

        binding = if (needInitView) createViewBinding(inflater, container, false) else binding

        lastOrientation = orientation
        forceRecreate = false

        viewScope = viewLifecycleOwner.lifecycle.coroutineScope
        return binding.root
    }

    fun recreateView() {
        forceRecreate = true
        // The detach commit runs at once and tears down the view, so the queued attach then calls
        // onCreateView while forceRecreate is still true.
        parentFragmentManager.beginTransaction().detach(this).commitNowAllowingStateLoss()
        parentFragmentManager.beginTransaction().attach(this).commitAllowingStateLoss()
    }


    override fun onStart() {
        super.onStart()
        // firstTime is true only on the first start of this fragment instance.
        onStart(isFirstTime)
        isFirstTime = false
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    final override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val args = arguments ?: Bundle()
        val factory = ViewModelFactory {
            // The lambda runs only when the provider has no stored ViewModel for this fragment;
            // without createViewModel the no-argument constructor is used, and missing arguments
            // become an empty Bundle.
            createViewModel?.invoke(this, args) ?: dataClass.java.newInstance()
        }
        data = ViewModelProvider(this, factory).get(dataClass.java)
        // A reused binding keeps its earlier setup, so only a freshly inflated one is initialized.
        if (needInitView) {
            initializeView(savedInstanceState)
        }
        onViewLifecycleCreated()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Log.w("*RCT*", "onConfigurationChanged: orientation = ${newConfig.orientation}")
        super.onConfigurationChanged(newConfig)
        if (recreateOnConfigurationChanged) {
            recreateView()
        }
    }

    protected abstract fun initializeView(savedInstanceState: Bundle?)
    open fun onStart(firstTime: Boolean) {}
    protected abstract fun onViewLifecycleCreated()

}
