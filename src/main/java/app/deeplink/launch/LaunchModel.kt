package app.deeplink.launch

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

/**
 * Authentication data for a launch, with an optional redirect URL.
 */
data class LaunchModel(
    val authenticationApi: AuthenticationApi,
    val authenticationFunction: AuthenticationFunction? = null,
    val redirectUrl: String? = null
)
