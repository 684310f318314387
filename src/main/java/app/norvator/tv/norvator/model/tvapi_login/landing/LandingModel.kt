package app.norvator.tv.norvator.model.tvapi_login.landing

import app.norvator.tv.norvator.model.tvapi.provision.SessionProperties
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

/** State of the landing screen: the sign-in functions the provision offers and its session part. */
data class LandingModel(
    val authenticationFunctions: Map<AuthenticationFunction, AuthFunction>? = null,
    val sessionProperties: SessionProperties = SessionProperties(null, null, null)
)
