package auth.session

import app.factory.config.ProvisionRepository
import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.prefs.AppPreferences

/**
 * Tells which back end authenticates the user: the API stored with the session when the
 * provisioning offers an authenticator for it, else the API of the provisioning's authenticator.
 * Without a provisioning the stored API is kept.
 */
class AuthenticationApi2(
    private val sharedPrefs: AppPreferences,
    private val provisionRepository: ProvisionRepository
) {
    suspend fun provide(): AuthenticationApi {
        val stored = sharedPrefs.getAuthenticationApi()
        val provision = provisionRepository.getProvision() ?: return stored
        val authenticators = provision.authenticators.orEmpty()
        if (authenticators.isEmpty() || authenticators.any { it.api == stored }) return stored
        return (provision.authenticator ?: authenticators.first()).api ?: stored
    }
}
