package auth.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity

/**
 * A [ActivityResultContract] to start the TvApiLoginActivity to login the user and after
 * the result is given back to the caller
 */
class TvApiLoginContract : ActivityResultContract<TvApiLoginContract.TvApiLoginData, Boolean>() {

    /**
     * The extra keys are plain strings, so the receiving activity has to read the same names.
     */
    override fun createIntent(context: Context, input: TvApiLoginData): Intent {
        return Intent(context, TvApiLoginActivity::class.java).apply {
            // This extra is omitted when no method is requested, so its absence means none was
            // requested.
            input.function?.let {
                putExtra("key_extra_function", it)
            }
            putExtra("key_extra_login_with_saved_sso", input.logInWithSavedSsoToken )
            putExtra("key_extra_force_login", input.forceLogIn)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        // Any other result code, including a cancelled login, yields false; the returned intent is
        // ignored.
        return resultCode == Activity.RESULT_OK
    }

    /**
     * Data which can be handed over to the [TvApiLoginContract]
     * @param function requested login method, or null if none is requested
     * @param logInWithSavedSsoToken if true, it tries to login with the previously saved SSO token.
     * @param forceLogIn if true, the login is forced.
     */
    data class TvApiLoginData(
        val function: AuthenticationFunction? = null,
        val logInWithSavedSsoToken: Boolean = true,
        val forceLogIn: Boolean = false
    )
}
