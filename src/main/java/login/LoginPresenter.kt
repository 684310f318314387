package login

/**
 * Actions of a login screen. Results come back through the screen's [loginflow.LoginView].
 */
interface LoginPresenter {
    /** Pairs this device using the [code] shown on another device or web page. */
    fun submitPairingCode(code: String)

    /** Logs in with a user name and password; null means the field is missing from the screen. */
    fun login(login: String?, password: String?)

    /** Cancels requests still running. */
    fun onDestroy()

    /**
     * Builds the presenter for one screen.
     */
    fun interface Factory {
        fun create(screen: BaseLoginActivity): LoginPresenter
    }
}
