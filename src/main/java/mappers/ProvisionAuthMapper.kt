package mappers

import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.Authenticator
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import extensions.authenticatorOf

/** Reads what the landing screen needs for sign-in out of the provision. */
object ProvisionAuthMapper {

    /** The authenticator the app signs in with; null when the provision offers none. */
    @JvmStatic
    fun toSsoAuthenticator(provision: Provision): Authenticator? = provision.authenticatorOf()

    /** Sign-up is offered when the functions include registering or the simple sign-up. */
    @JvmStatic
    fun isSignUpAvailable(functions: Map<AuthenticationFunction, AuthFunction>): Boolean =
        functions.containsKey(AuthenticationFunction.Register) || functions.containsKey(AuthenticationFunction.SimpleSignup)

    /** How [token] opens the session: as an on-net token when the provision's session says so, else as a one-time code. */
    @JvmStatic
    fun toSsoStrategy(provision: Provision?, token: String): SSOTokenStrategy =
        if (provision?.session?.ssoTokenType.equals(ONNET, ignoreCase = true)) SSOTokenStrategy.OnnetToken(token)
        else SSOTokenStrategy.SSOToken(token)

    private const val ONNET = "onnet"
}
