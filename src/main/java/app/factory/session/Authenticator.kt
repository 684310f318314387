package app.factory.session

import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import com.google.gson.Gson
import device.DeviceInfoProvider
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient

/**
 * Signs in with the provision data a partner sign-in handed back. That data is the partner's
 * authentication address; the session's own provision data and this device are sent along.
 */
class Authenticator(
    private val okHttpClient: OkHttpClient,
    private val gson: Gson,
    private val deviceInfoProvider: DeviceInfoProvider,
) {

    suspend fun login(provisionData: String, sessionProvisionData: String?): Result<AuthenticationResponse> {
        val url = provisionData.trim().toHttpUrlOrNull()
            ?: return ErrorResult(IllegalArgumentException("Provision data is not an authentication address"))
        return postAuthentication(
            okHttpClient,
            gson,
            url.toString(),
            mapOf(
                "provisionData" to sessionProvisionData,
                "deviceInfo" to deviceInfoProvider.getDeviceInfo(),
            )
        )
    }
}
