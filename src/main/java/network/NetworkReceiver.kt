package network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Tells registered callbacks when the device goes online or offline. A callback is registered for
 * the life of a [Lifecycle]: it gets the current state right away and is dropped on destroy.
 */
class NetworkReceiver(private val context: Context) {

    interface Callback {
        fun onNetworkChanged(isOnline: Boolean)
    }

    private val connectivityManager: ConnectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    private val callbacks = LinkedHashSet<Callback>()
    private var lastState: Boolean? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            dispatch(isOnline())
        }
    }

    fun isOnline(): Boolean = isOnline(connectivityManager)

    fun register(callback: Callback, lifecycle: Lifecycle) {
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        if (callbacks.isEmpty()) {
            @Suppress("DEPRECATION")
            context.applicationContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
        callbacks.add(callback)
        callback.onNetworkChanged(isOnline())
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                unregister(callback)
            }
        })
    }

    fun unregister(callback: Callback) {
        if (callbacks.remove(callback) && callbacks.isEmpty()) {
            context.applicationContext.unregisterReceiver(receiver)
            lastState = null
        }
    }

    private fun dispatch(online: Boolean) {
        if (lastState == online) return
        lastState = online
        callbacks.toList().forEach { it.onNetworkChanged(online) }
    }

    companion object {
        @JvmStatic
        fun isOnline(connectivityManager: ConnectivityManager): Boolean {
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
    }
}
