/*
 * Obtains a login and returns RESULT_OK or RESULT_CANCELED to its caller without any layout of its
 * own. onCreate first honours an existing session unless EXTRA_FORCE_LOGIN is set. Next it tries a
 * stored SSO token through TvApiLoginService. Otherwise it starts a password or digit login
 * activity and forwards that activity's result. ssoLoginPending is saved with the instance state,
 * so a recreation during the SSO request falls back to the login screen, since the Rx subscription
 * is disposed with the old instance.
 */
package app.norvator.tv.norvator.tvapi_login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.login.login_types.norvator.DigitLoginActivity
import app.norvator.tv.norvator.login.login_types.norvator.PassLoginActivity
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.provision.auth.SSOTokenStrategy
import app.prefs.AppPreferences
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import login.TvApiLoginService

/**
 * Logs the user in for a caller that waits for the result (auth.login.TvApiLoginContract):
 * RESULT_OK once a session is stored. A valid session answers at once unless the login is forced;
 * a saved SSO token is tried first (and used only once); otherwise the login screen for the
 * requested function opens (user name and password for login or sign-up, else the pairing code).
 */
class TvApiLoginActivity : AppCompatActivity() {

    lateinit var sharedPrefs: AppPreferences
    lateinit var loginService: TvApiLoginService

    private val disposables = CompositeDisposable()

    private var ssoLoginPending = false

    private val function: AuthenticationFunction?
        get() = intent.getSerializableExtra(EXTRA_FUNCTION) as? AuthenticationFunction

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.appComponent().inject(this)
        // On recreation nothing restarts except a pending SSO attempt, which becomes the login
        // screen. A login screen that was already open delivers its result through
        // onActivityResult.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(STATE_SSO_LOGIN_PENDING, false)) openLoginScreen()
            return
        }
        if (!intent.getBooleanExtra(EXTRA_FORCE_LOGIN, false) && sharedPrefs.isSessionValid()) {
            finishWith(true)
            return
        }
        val savedToken = sharedPrefs.getSsoToken()
        // Login with the saved token is on by default, because the extra defaults to true.
        if (intent.getBooleanExtra(EXTRA_LOGIN_WITH_SAVED_SSO, true) && !savedToken.isNullOrBlank()) {
            // The token is cleared before the request, so it is tried at most once whatever the
            // outcome.
            sharedPrefs.setSsoToken(null)
            // The device's ANDROID_ID is sent as the device code, or an empty string when the
            // platform returns null.
            val deviceCode = Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
            ssoLoginPending = true
            disposables.add(
                loginService.logInWithStrategy(SSOTokenStrategy.SSOToken(savedToken), deviceCode)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        ssoLoginPending = false
                        // A false result from the service and an error (next branch) both lead to
                        // the interactive login screen.
                        if (it) finishWith(true) else openLoginScreen()
                    }, {
                        ssoLoginPending = false
                        openLoginScreen()
                    })
            )
            return
        }
        openLoginScreen()
    }

    private fun openLoginScreen() {
        // Login, Register, SimpleSignup and Account use the password screen. Any other function,
        // including a missing extra (null), uses the digit screen.
        val screen = when (function) {
            AuthenticationFunction.Login, AuthenticationFunction.Register,
            AuthenticationFunction.SimpleSignup, AuthenticationFunction.Account -> PassLoginActivity::class.java
            else -> DigitLoginActivity::class.java
        }
        @Suppress("DEPRECATION")
        startActivityForResult(Intent(this, screen), REQUEST_LOGIN)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the login screen counts as logged in; back or any other code gives
        // RESULT_CANCELED.
        if (requestCode == REQUEST_LOGIN) finishWith(resultCode == Activity.RESULT_OK)
    }

    private fun finishWith(loggedIn: Boolean) {
        setResult(if (loggedIn) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATE_SSO_LOGIN_PENDING, ssoLoginPending)
    }

    override fun onDestroy() {
        // Disposing stops a running SSO request, so its callbacks do not reach a destroyed
        // activity.
        disposables.dispose()
        super.onDestroy()
    }

    companion object {
        const val EXTRA_FUNCTION = "key_extra_function"
        const val EXTRA_LOGIN_WITH_SAVED_SSO = "key_extra_login_with_saved_sso"
        const val EXTRA_FORCE_LOGIN = "key_extra_force_login"
        private const val REQUEST_LOGIN = 1
        private const val STATE_SSO_LOGIN_PENDING = "state_sso_login_pending"
    }
}
