package app.norvator.tv.norvator.model.common

/**
 * Kind of the active network connection.
 */
enum class ConnectionType {
    NONE,
    WIFI,
    MOBILE,
    ETHERNET,
    OTHER;

    val isConnected: Boolean get() = this != NONE
}
