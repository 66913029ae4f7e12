/*
 * Runs the main screen's startup chain in one IO coroutine: load configs, fill ad settings, init
 * the player on the main thread, update stories, then mirror the pages repository's menu state
 * into menuState. The steps are strictly sequential, so ad settings see loaded configs.
 * isMainPageVisible is handed to the menu observer only as a read-only view. loadPageAndDo takes
 * the first value of a page flow and runs a callback only for a non-null page.
 */
package com.talnemex.common.features.main

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.advertisement.AdSettings
import com.talnemex.common.R
import com.talnemex.common.RepoSet
import com.talnemex.common.TvApplication
import com.talnemex.common.api.auth.device.DeviceInfo
import com.talnemex.common.content.pages.dtos.MenuState
import com.talnemex.common.content.pages.dtos.PageItem
import com.talnemex.common.player.PlayerController
import com.talnemex.common.stories.StoriesRepository
import com.talnemex.kotlin.extensions.coroutine.getStubExceptionHandler
import com.talnemex.libapplication.common.ApplicationInfoHelper
import com.talnemex.utils.Log
import com.talnemex.utils.LogTv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import toothpick.Scope
import toothpick.ktp.KTP

class MainViewModel : ViewModel() {
    private val scope: Scope = KTP.openRootScope()

    private val storiesRepository: StoriesRepository = scope.getInstance(StoriesRepository::class.java)
    val context: Application = scope.getInstance(Application::class.java)

    val player = PlayerController
    val menuState = MutableStateFlow<MenuState?>(null)
    val isMainPageVisible = MutableStateFlow(false)

    init {
        LogTv.d(this, "[obs] init MainViewModel")
        // An exception in any step skips all later steps and goes to the stub handler, leaving
        // menuState null.
        viewModelScope.launch(Dispatchers.IO + getStubExceptionHandler(this)) {
            RepoSet.config.loadConfigs()

            // Enable ads
            initAdvertisement()
            LogTv.d(this, "[obs] start observe pages")
            // Only player init switches to the main dispatcher; the other steps stay on IO.
            withContext(Dispatchers.Main) {
                player.init(context)
            }
            storiesRepository.update(this)
            // Search goes in the toolbar only on non-leanback builds with search_in_toolbar true.
            RepoSet.pages.observeMenuState(
                isMainPageVisible = isMainPageVisible.asStateFlow(),
                showSearchInToolbar = !context.resources.getBoolean(R.bool.is_leanback) && context.resources.getBoolean(R.bool.search_in_toolbar)
            ).collectLatest { state ->
                Log.d(this, "observe pages collectLatest state=$state")
                // collectLatest drops work on an older state when a newer one arrives; this line
                // is the only writer of menuState here.
                menuState.value = state
            }
        }
    }

    /**
     * Call [function] when page is loaded, return `true` if page is loaded, `false` otherwise
     */
    @Suppress("BooleanMethodIsAlwaysInverted")
    suspend fun loadPageAndDo(pageId: String, function: (PageItem) -> Unit) = RepoSet.pages.pageFlow(pageId).first().also {
        it?.let(function)
    } != null

    private fun initAdvertisement() {
        // When ads are unsupported, AdSettings is not touched at all.
        if (TvApplication.isAdvertisementSupported()) {
            val applicationContext = TvApplication.getInstance().applicationContext
            val adSettings = AdSettings.getInstance()
            adSettings.packageName = applicationContext.packageName
            // Depends on loadConfigs having completed earlier in init.
            adSettings.storeFront = RepoSet.config.baseConfig.storefront
            adSettings.adSpace = applicationContext.getString(R.string.ad_space)
            adSettings.deviceId = DeviceInfo.id
            adSettings.appVersion = ApplicationInfoHelper.getVersionNameFull(applicationContext)
        }
    }
}
