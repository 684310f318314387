/*
 * Each call reads the provision afresh from the repository, picks its login endpoint and hands the
 * request to postAuthentication, so network, parsing and error mapping follow that function's
 * rules and no state is kept between calls.
 */
package app.factory.session

import android.net.Uri
import app.factory.config.ProvisionRepository
import app.norvator.tv.norvator.model.tvapi.ErrorResult
import app.norvator.tv.norvator.model.tvapi.Result
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi_login.response.AuthenticationResponse
import com.google.gson.Gson
import device.DeviceInfoProvider
import extensions.authenticatorOf
import okhttp3.OkHttpClient

/**
 * Completes a sign-in that came back through a redirect: the redirect's parameters and the SSO
 * token kept before leaving the app go to the login function of the provisioned authenticator.
 */
class ProvisionClient(
    private val okHttpClient: OkHttpClient,
    private val provisionRepository: ProvisionRepository,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val gson: Gson,
) {

    suspend fun redirect(redirectUrl: Uri, ssoToken: String): Result<AuthenticationResponse> {
        // No request goes out when no provision has been received.
        val provision = provisionRepository.getProvision()
            ?: return ErrorResult(IllegalStateException("Provision not available"))
        val login = provision.authenticatorOf()?.authenticationFunctions?.get(AuthenticationFunction.Login)
        // The function's endpoint wins over its url; when neither is set the call ends here with
        // an ErrorResult.
        val endpoint = login?.endpoint ?: login?.url
            ?: return ErrorResult(IllegalStateException("Login function not provisioned"))
        // Each query name maps to its first value, e.g. "?code=a&state=b&state=c" gives {code=a,
        // state=b}.
        val parameters = redirectUrl.queryParameterNames.associateWith { redirectUrl.getQueryParameter(it) }
        return postAuthentication(
            okHttpClient,
            gson,
            endpoint,
            mapOf(
                "ssoToken" to ssoToken,
                "redirectParameters" to parameters,
                "deviceInfo" to deviceInfoProvider.getDeviceInfo(),
            )
        )
    }
}
