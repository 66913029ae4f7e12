/*
 * Empty ViewModel that fills the page loader fragment's ViewModel type parameter.
 */
package com.talnemex.smartphone.screens.pageloader

import androidx.lifecycle.ViewModel

class PageLoaderViewModel : ViewModel()
