/*
 * Watches connectivity through the CONNECTIVITY_ACTION broadcast and passes changes to two kinds
 * of subscribers. Lifecycle-bound Callbacks hear only online and offline changes; app-lifetime
 * Listeners also hear the connection type. The broadcast receiver is registered on the application
 * context when the first subscriber of either kind arrives, and unregistered when the last one
 * leaves. dispatch remembers the last state and type, so a broadcast that brings nothing new is
 * dropped. A device counts as online when its active network reports the internet capability.
 */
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
import app.norvator.tv.norvator.model.common.ConnectionType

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

    /** Told about connectivity changes and the kind of connection now in use. */
    interface Listener {
        fun onConnectivityChanged(isConnected: Boolean)
        fun onConnectionType(connectionType: ConnectionType)
    }

    private val callbacks = LinkedHashSet<Callback>()
    private val listeners = LinkedHashSet<Listener>()
    /**
     * Null means nothing has been dispatched since registration. lastState is reset on unregister,
     * so the first broadcast after re-registering always counts as a state change.
     */
    private var lastState: Boolean? = null
    private var lastType: ConnectionType? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Each broadcast recomputes the state from ConnectivityManager and ignores the
            // intent's extras.
            dispatch(isOnline())
        }
    }

    fun isOnline(): Boolean = isOnline(connectivityManager)

    fun register(callback: Callback, lifecycle: Lifecycle) {
        // A destroyed lifecycle never calls onDestroy again, so the callback would never be
        // removed; it is not registered at all.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        // The sets are checked before the add, so the receiver is registered only for the first
        // subscriber.
        if (callbacks.isEmpty() && listeners.isEmpty()) {
            @Suppress("DEPRECATION")
            context.applicationContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
        callbacks.add(callback)
        // The current state goes straight to this callback and bypasses dispatch. lastState is
        // left unchanged, and no other subscriber is notified.
        callback.onNetworkChanged(isOnline())
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                unregister(callback)
            }
        })
    }

    /** Adds a listener for the whole app lifetime; adding the same listener again has no effect. */
    fun addListener(listener: Listener) {
        // A duplicate add returns before the receiver check. No current state is delivered here,
        // so a caller must read isOnline and connectionType itself.
        if (!listeners.add(listener)) return
        if (callbacks.isEmpty() && listeners.size == 1) {
            @Suppress("DEPRECATION")
            context.applicationContext.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        }
    }

    fun removeListener(listener: Listener) {
        // The receiver is unregistered only when a listener was actually removed and both sets are
        // now empty. Removing an unknown listener therefore never unregisters a receiver that is
        // not registered.
        if (listeners.remove(listener) && listeners.isEmpty() && callbacks.isEmpty()) {
            context.applicationContext.unregisterReceiver(receiver)
            lastState = null
        }
    }

    /** The kind of the active connection, NONE when offline. */
    fun connectionType(): ConnectionType {
        // Without the internet capability the type is NONE even when a transport is present. Wi-Fi
        // is checked first, so a network with both Wi-Fi and cellular reports WIFI.
        val network = connectivityManager.activeNetwork ?: return ConnectionType.NONE
        val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return ConnectionType.NONE
        return when {
            !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> ConnectionType.NONE
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.MOBILE
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.ETHERNET
            else -> ConnectionType.OTHER
        }
    }

    fun unregister(callback: Callback) {
        // Same rule as removeListener: the receiver goes only when this removal empties both sets.
        if (callbacks.remove(callback) && callbacks.isEmpty() && listeners.isEmpty()) {
            context.applicationContext.unregisterReceiver(receiver)
            lastState = null
        }
    }

    private fun dispatch(online: Boolean) {
        val type = connectionType()
        // Example: switching from Wi-Fi to cellular while staying online leaves stateChanged
        // false. Callbacks hear nothing, and listeners get only onConnectionType(MOBILE).
        if (lastState == online && lastType == type) return
        val stateChanged = lastState != online
        lastState = online
        lastType = type
        // Iterating over a copy lets a subscriber unregister from inside its own notification.
        if (stateChanged) callbacks.toList().forEach { it.onNetworkChanged(online) }
        listeners.toList().forEach {
            if (stateChanged) it.onConnectivityChanged(online)
            it.onConnectionType(type)
        }
    }

    /**
     * These static forms apply the same rules to any ConnectivityManager, for callers without a
     * NetworkReceiver.
     */
    companion object {
        /** Type of the active connection of [connectivityManager]; NONE when offline. */
        @JvmStatic
        fun connectionType(connectivityManager: ConnectivityManager): ConnectionType {
            val network = connectivityManager.activeNetwork ?: return ConnectionType.NONE
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return ConnectionType.NONE
            return when {
                !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) -> ConnectionType.NONE
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> ConnectionType.WIFI
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> ConnectionType.MOBILE
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ConnectionType.ETHERNET
                else -> ConnectionType.OTHER
            }
        }

        /**
         * Online only means the active network claims internet access; that access is not checked.
         */
        @JvmStatic
        fun isOnline(connectivityManager: ConnectivityManager): Boolean {
            val network = connectivityManager.activeNetwork ?: return false
            val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
    }
}
