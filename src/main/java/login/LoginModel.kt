package login

import android.content.Intent

/**
 * What the login screen offers besides the form: web pages for creating an account and for a
 * forgotten password. Empty URLs hide the matching button.
 */
data class LoginModel(
    val createAccountUrl: String = "",
    val forgottenPasswordUrl: String = ""
) {
    fun putInto(intent: Intent): Intent = intent
        .putExtra(EXTRA_CREATE_ACCOUNT_URL, createAccountUrl)
        .putExtra(EXTRA_FORGOTTEN_PASSWORD_URL, forgottenPasswordUrl)

    companion object {
        const val EXTRA_CREATE_ACCOUNT_URL = "key_create_account_url"
        const val EXTRA_FORGOTTEN_PASSWORD_URL = "key_forgotten_password_url"

        fun from(intent: Intent?): LoginModel = LoginModel(
            intent?.getStringExtra(EXTRA_CREATE_ACCOUNT_URL).orEmpty().trim(),
            intent?.getStringExtra(EXTRA_FORGOTTEN_PASSWORD_URL).orEmpty().trim()
        )
    }
}
