package util

import android.content.Context
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.webpage.WebPageActivity

/**
 * Signs the user up the way [provision] says: opens the sign-up page of its authenticator (the
 * simple sign-up, else the register function) in the app's web page. False when the provision
 * offers no sign-up page.
 */
fun applyProvision(context: Context, provision: Provision): Boolean {
    val functions = (provision.authenticator ?: provision.authenticators?.firstOrNull())?.authenticationFunctions
    val url = (functions?.get(AuthenticationFunction.SimpleSignup) ?: functions?.get(AuthenticationFunction.Register))
        ?.url?.takeIf { it.isNotBlank() } ?: return false
    WebPageActivity.start(context, url)
    return true
}
