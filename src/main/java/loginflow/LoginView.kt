package loginflow

/**
 * Screen a login flow reports to: it shows progress and knows the pairing code of this device.
 */
interface LoginView {
    fun setLoading(loading: Boolean)

    /** Code that identifies this device while it is paired with an account. */
    fun getPairingCode(): String

    /** Login finished; the screen closes. */
    fun onLoginSuccess() {}

    /** Login failed with a translated [message] (null: generic error). */
    fun onLoginError(message: String?) {}
}
