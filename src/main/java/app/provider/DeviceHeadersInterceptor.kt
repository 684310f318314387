package app.provider

import app.tvapi.DeviceInfo2
import okhttp3.Interceptor
import okhttp3.Response

/** Names this device on every TV API request: its id, its type and the platform code. */
class DeviceHeadersInterceptor(private val deviceInfo: DeviceInfo2) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response = chain.proceed(
        chain.request().newBuilder()
            .header(DEVICE_ID_HEADER, deviceInfo.getDeviceId())
            .header(DEVICE_TYPE_HEADER, deviceInfo.getDeviceType())
            .header(DEVICE_PLATFORM_HEADER, deviceInfo.getPlatformCode(false))
            .build()
    )

    companion object {
        const val DEVICE_ID_HEADER = "X-Device-Id"
        const val DEVICE_TYPE_HEADER = "X-Device-Type"
        const val DEVICE_PLATFORM_HEADER = "X-Device-Platform"
    }
}
