/*
 * Watches device connectivity and turns it into ConnectionStatus values. Network callbacks push
 * booleans into observeNetworkEvent, but stateFlow treats them only as triggers. On each trigger,
 * and on every foreground change, it re-reads activeNetworkInfo through getConnectionStatus. init
 * must run for the callbacks to be registered.
 */
package com.talnemex.connectivity

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import com.talnemex.libapplication.ApplicationBase
import com.talnemex.utils.Log
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

object ConnectionStateProvider {
    /**
     * Resolved when the object is first touched, so ApplicationBase.getInstance() must already
     * return the application by then.
     */
    private val connectivityManager = ApplicationBase.getInstance().applicationContext
        .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Used only below Android N, where a request limited to cellular, ethernet and Wi-Fi
     * transports stands in for the default-network callback.
     */
    private val networkRequestBuilder = NetworkRequest.Builder()
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .addTransportType(NetworkCapabilities.TRANSPORT_ETHERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)

    private val networkReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateNetworkState()
        }
    }

    /**
     * One slot with DROP_OLDEST keeps tryEmit from callback threads from failing. Only the fact
     * that something arrived matters, not the boolean itself.
     */
    private val observeNetworkEvent =
        MutableSharedFlow<Boolean>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun init(application: Application) {
        // Emits the state at registration so collectors start from a real value before any
        // callback fires.
        updateNetworkState()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            connectivityManager.registerDefaultNetworkCallback(getConnectivityMarshmallowManagerCallback())
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.registerNetworkCallback(networkRequestBuilder.build(), getConnectivityMarshmallowManagerCallback())
        } else {
            // Below M, plain available and lost events drive updates, with no capability check.
            connectivityManager.registerNetworkCallback(
                networkRequestBuilder.build(),
                object : ConnectivityManager.NetworkCallback() {
                    override fun onAvailable(network: Network) {
                        observeNetworkEvent.tryEmit(true)
                    }

                    override fun onLost(network: Network) {
                        observeNetworkEvent.tryEmit(false)
                    }
                })
        }
    }

    /**
     * onStart gives combine its first value. The foreground flow is a StateFlow and emits
     * immediately, so a status comes out at once. Both inputs are ignored and the status is
     * recomputed, then distinctUntilChanged drops repeats, such as two triggers that both read
     * CONNECTED_WIFI.
     */
    fun stateFlow() = observeNetworkEvent
        .onStart { emit(isConnected()) }
        .combine(ForegroundHelper.observeForegroundState()) { _, _ -> getConnectionStatus() }
        .distinctUntilChanged()
        .onEach { Log.d("MyConnectionStateReceiver", "state change state=$it") }

    fun getConnectionStatus(): ConnectionStatus {
        val networkInfo = connectivityManager.activeNetworkInfo
        Log.d("MyConnectionStateReceiver", "getConnectionStatus info=$networkInfo")
        // A connected network of TYPE_MOBILE maps to CONNECTED_MOBILE, while a connected type
        // outside the three listed maps to CONNECTED_OTHER. No active network, or an unconnected
        // one, yields DISCONNECTED.
        return when {
            networkInfo?.isConnected == true -> when(networkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> ConnectionStatus.CONNECTED_WIFI
                ConnectivityManager.TYPE_ETHERNET -> ConnectionStatus.CONNECTED_ETHERNET
                ConnectivityManager.TYPE_MOBILE -> ConnectionStatus.CONNECTED_MOBILE
                else -> ConnectionStatus.CONNECTED_OTHER
            }
            else -> ConnectionStatus.DISCONNECTED
        }
    }

    private fun updateNetworkState() {
        observeNetworkEvent.tryEmit(isConnected())
    }

    @Suppress("DEPRECATION")
    internal fun isConnected() = connectivityManager.activeNetworkInfo?.isConnected ?: false

    @RequiresApi(Build.VERSION_CODES.M)
    private fun getConnectivityMarshmallowManagerCallback(): ConnectivityManager.NetworkCallback {
        return object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                // Capability changes without both INTERNET and VALIDATED emit nothing, so losing a
                // network is reported only through onLost.
                if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                    capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                ) {
                    observeNetworkEvent.tryEmit(true)
                }
            }

            override fun onLost(network: Network) {
                observeNetworkEvent.tryEmit(false)
            }
        }
    }
}
