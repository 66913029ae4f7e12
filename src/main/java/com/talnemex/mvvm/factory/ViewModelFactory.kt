/*
 * Wraps a lambda as a ViewModelProvider factory: create ignores the requested class and casts
 * whatever the lambda builds.
 */
package com.talnemex.mvvm.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class ViewModelFactory<T : ViewModel>(
    private val createViewModel: () -> T
) : ViewModelProvider.NewInstanceFactory() {
    @Suppress("UNCHECKED_CAST")
    override fun <M : ViewModel> create(modelClass: Class<M>): M = createViewModel() as M
}
