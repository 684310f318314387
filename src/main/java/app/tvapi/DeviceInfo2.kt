/*
 * Contract for reading a device's identity codes and IDs.
 */
package app.tvapi

interface DeviceInfo2 {

    fun getPlatformCode(mirror: Boolean): String

    fun getDeviceId(): String

    fun getDeviceType(): String

    fun getIdxId(): String

}
