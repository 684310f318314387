package network

import app.norvator.tv.norvator.model.common.ConnectionType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * App-wide network status for the home screen: while registered it follows [NetworkReceiver]
 * and publishes whether the device is online and over which kind of connection.
 */
class NetworkListener(private val networkReceiver: NetworkReceiver) {

    private val _isOnline = MutableStateFlow(networkReceiver.isOnline())
    val isOnline: StateFlow<Boolean> = _isOnline.asStateFlow()

    private val _connectionType = MutableStateFlow(ConnectionType.NONE)
    val connectionType: StateFlow<ConnectionType> = _connectionType.asStateFlow()

    private val listener = object : NetworkReceiver.Listener {
        override fun onConnectivityChanged(isConnected: Boolean) {
            _isOnline.value = isConnected
        }

        override fun onConnectionType(connectionType: ConnectionType) {
            _connectionType.value = connectionType
        }
    }

    /** Starts following the network; registering again has no further effect. */
    fun register() {
        networkReceiver.addListener(listener)
        _isOnline.value = networkReceiver.isOnline()
        _connectionType.value = networkReceiver.connectionType()
    }

    fun unregister() {
        networkReceiver.removeListener(listener)
    }
}
