package com.talnemex.smartphone.screens.main

import com.talnemex.connectivity.ConnectionManager
import kotlinx.coroutines.flow.first

// Ждет первого значения из noConnectionFlow и затем возвращает true
internal suspend fun awaitNoConnection(start: Boolean): Boolean =
    if (start) {
        // The received value is discarded; only its arrival matters, and this suspends until then.
        ConnectionManager.noConnectionFlow().first()
        true
    } else {
        false
    }
