/*
 * Caches the server's availability answer and clears it whenever the connection status flow emits,
 * so the next check asks the API again.
 */
package com.talnemex.common.api

import com.talnemex.connectivity.ConnectionManager
import com.talnemex.utils.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AvailabilityManager {

    private var available: Boolean? = null

    init {
        GlobalScope.launch(Dispatchers.IO) {
            ConnectionManager.connectionStatusFlow
                .collect {
                    available = null
                }
        }
    }

    /**
     * Returns the cached value if there is one; otherwise it calls the API and caches the answer.
     * Any Throwable, cancellation included, gives true without being cached.
     */
    suspend fun check(): Boolean {
        return try {
            available ?: Api().checkForAvailability().let {
                val availability = it.data.available
                Log.d(this, "checkForAvailability() available=$availability")
                available = availability
                availability
            }
        } catch (e: Throwable) {
            true
        }
    }
}
