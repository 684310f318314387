package extensions

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.auth.Authenticator

/**
 * The authenticator the app uses: the provision's chosen one, else the first one for [api]
 * (TVAPI by default), else the first one offered; null when the provision offers none.
 */
fun Provision.authenticatorOf(api: AuthenticationApi = AuthenticationApi.TVAPI): Authenticator? =
    authenticator
        ?: authenticators?.firstOrNull { it.api == api }
        ?: authenticators?.firstOrNull()
