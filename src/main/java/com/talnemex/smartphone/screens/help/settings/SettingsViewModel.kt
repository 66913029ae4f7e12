/*
 * Holds the background-play switch as a state flow seeded from BackgroundPlayingPreference, writes
 * each value back to it, and clears search suggestions.
 */
package com.talnemex.smartphone.screens.help.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.talnemex.common.TvSuggestionProvider
import com.talnemex.common.player.session.BackgroundPlayingPreference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class SettingsViewModel : ViewModel() {
    val backgroundPlayEnabled = MutableStateFlow(BackgroundPlayingPreference.value)

    init {
        viewModelScope.launch {
            // The seed value is written back once at start, and writing stops when viewModelScope
            // is cancelled.
            backgroundPlayEnabled.collect {
                BackgroundPlayingPreference.value = it
            }
        }
    }

    fun clearSearchHistory() {
        TvSuggestionProvider.clear()
    }

}
