package login

/**
 * Implemented by the application: fills the injected fields of a login screen.
 */
interface LoginInjector {
    fun inject(screen: BaseLoginActivity)
}
