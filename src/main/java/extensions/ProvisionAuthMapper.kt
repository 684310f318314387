package extensions

import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction

/** Reads the on-net authentication settings out of the provision. */
object ProvisionAuthMapper {

    /** The functions of the authenticator the app uses; null when the provision offers none. */
    @JvmStatic
    fun authFunctions(provision: Provision): Map<AuthenticationFunction, AuthFunction>? =
        provision.authenticatorOf()?.authenticationFunctions

    /** Whether partner calls carry the fake RADIUS header (system property "a1fakeheaders.enabled"). */
    @JvmStatic
    fun requiresFakeHeader(provision: Provision): Boolean =
        provision.system?.parameters?.isA1FakeHeaderEnabled == true
}
